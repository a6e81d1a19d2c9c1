package cn.uc.gamesdk.core.account.thirdparty.qq;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;

/**
 * 没有QQ登录历史时的登录框：提示没有绑定历史，按钮添加新QQ号（4）或打开找回页面（5）
 */
public class QqLoginNonHistoryLayout extends BaseDialogLayout {
	private final QqLoginDialog dialog;
	private final QqLoginNonHistoryDialogLayoutConfig config;

	public QqLoginNonHistoryLayout(QqLoginDialog dialog, QqLoginNonHistoryDialogLayoutConfig config) {
		super(dialog.getContext(), 0);
		this.dialog = dialog;
		this.config = config;
		buildLayout();
	}

	@Override
	public BaseConfig getConfig() {
		return config;
	}

	@Override
	protected void buildLayout() {
		rootLayout = new FrameLayout(context);
		QqLoginWithHistoryLayout.addLogoAndTitle(rootLayout, config.logoImageViewConfig, config.titleConfig);

		String name = ChannelInfo.getQqName();
		TextView contentView = QqLoginWithHistoryLayout.addText(rootLayout, config.contentConfig,
				String.format(config.contentConfig.text, StringUtil.isEmpty(name) ? "玩家" : name));
		contentView.setGravity(Gravity.CENTER);
		if (config.tipsConfig.visibile) {
			QqLoginWithHistoryLayout.addText(rootLayout, config.tipsConfig, config.tipsConfig.text).setGravity(Gravity.CENTER);
		}
		ButtonView buttonView = QqLoginWithHistoryLayout.addButton(rootLayout, config.buttonConfig);
		buttonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.listener.onAction(QqLoginDialog.newAccountSupported ? 4 : 5, null);
			}
		});
		addView(rootLayout, new FrameLayout.LayoutParams(config.width, config.height, Gravity.LEFT | Gravity.TOP));
	}

	@Override
	public void release() {
	}
}
