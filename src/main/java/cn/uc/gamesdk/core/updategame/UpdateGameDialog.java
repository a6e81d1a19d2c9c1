package cn.uc.gamesdk.core.updategame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * 游戏更新弹框：内容由UpdateGameDialogLayout按配置生成。
 * 点击回调的which：关闭按钮1，主按钮2，辅助按钮3
 */
public class UpdateGameDialog extends Dialog {
	private final UpdateGameDialogLayout layout;
	private UpdateGameDialogConfig dialogConfig;

	public UpdateGameDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		layout = new UpdateGameDialogLayout(activity);
		setContentView(layout);
	}

	public void applyConfig(UpdateGameDialogConfig config, DialogInterface.OnClickListener listener) {
		dialogConfig = config;
		layout.bindConfig(config);
		layout.setAssistListener(clickOf(listener, 3));
		layout.setMainListener(clickOf(listener, 2));
		layout.setCloseListener(clickOf(listener, 1));
	}

	private View.OnClickListener clickOf(final DialogInterface.OnClickListener listener, final int which) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(UpdateGameDialog.this, which);
			}
		};
	}

	public UpdateGameDialogConfig getDialogConfig() {
		return dialogConfig;
	}
}
