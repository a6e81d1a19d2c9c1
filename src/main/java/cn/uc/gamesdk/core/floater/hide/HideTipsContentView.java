package cn.uc.gamesdk.core.floater.hide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;

/**
 * 隐藏提示框的内容：按配置摆放标题、提示内容和左右按钮
 */
public class HideTipsContentView extends FrameLayout {
	private final Dialog dialog;
	private final ButtonView leftButton;
	private final ButtonView rightButton;

	public HideTipsContentView(Dialog dialog, HiddenLayoutConfig config, View tipsView) {
		super(dialog.getContext());
		this.dialog = dialog;
		if (config.titleConfig.visibile) {
			TextView title = new TextView(getContext());
			title.setText(config.titleConfig.text);
			title.setTextSize(config.titleConfig.textSize);
			title.setTextColor(ColorUtil.parseColor(config.titleConfig.textColor));
			addView(title, params(config.titleConfig, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		BaseConfig exContent = config.exContentLayoutConfig;
		addView(tipsView, params(exContent, exContent.width, exContent.height));
		leftButton = button(config.leftButtonConfig);
		rightButton = button(config.rightButtonConfig);
		setLayoutParams(new LayoutParams(config.width, config.height));
	}

	private static LayoutParams params(BaseConfig config, int width, int height) {
		LayoutParams params = new LayoutParams(width, height);
		params.setMargins(config.leftMargin, config.topMargin, config.rightMargin, config.bottomMargin);
		return params;
	}

	private ButtonView button(ButtonConfig config) {
		ButtonView button = new ButtonView(getContext());
		button.setText(config.text);
		button.setTextSize(config.textSize);
		button.setTextColor(ColorUtil.parseColor(config.textColor));
		DrawableLoader.applyStateBackground(button, config.bgNormalPath, config.bgFocusPath);
		button.setVisibility(View.GONE);
		addView(button, params(config, config.width, config.height));
		return button;
	}

	private void bind(Button button, final DialogInterface.OnClickListener listener, final int which, boolean visible) {
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, which);
			}
		});
	}

	public void setLeftButtonListener(DialogInterface.OnClickListener listener, boolean visible) {
		bind(leftButton, listener, DialogInterface.BUTTON_NEGATIVE, visible);
	}

	public void setRightButtonListener(DialogInterface.OnClickListener listener, boolean visible) {
		bind(rightButton, listener, DialogInterface.BUTTON_POSITIVE, visible);
	}
}
