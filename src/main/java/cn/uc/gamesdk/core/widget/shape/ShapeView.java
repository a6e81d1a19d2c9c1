package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.config.CaptchaWidgetConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;

/**
 * 图片验证码控件：验证码图片（未取到时显示提示文字）和刷新按钮
 */
public class ShapeView extends LinearLayout {
	private final TextView hintView;
	private final ImageView captchaView;
	private final ImageView refreshView;
	private CaptchaWidgetConfig config = new CaptchaWidgetConfig();

	public ShapeView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		hintView = new TextView(context);
		captchaView = new ImageView(context);
		refreshView = new ImageView(context);
		captchaView.setVisibility(View.GONE);
	}

	public void applyConfig(CaptchaWidgetConfig config) {
		this.config = config;
		removeAllViews();
		LayoutParams textParams = new LayoutParams(config.textConfig.width, LayoutParams.MATCH_PARENT);
		textParams.setMargins(config.textConfig.leftMargin, config.textConfig.topMargin,
				config.textConfig.rightMargin, config.textConfig.bottomMargin);
		hintView.setText(config.textConfig.text);
		hintView.setTextSize(config.textConfig.textSize);
		hintView.setTextColor(ColorUtil.parseColor(config.textConfig.textColor));
		hintView.setGravity(Gravity.CENTER);
		addView(hintView, textParams);
		addView(captchaView, textParams);
		LayoutParams buttonParams = new LayoutParams(config.buttonConfig.width, config.buttonConfig.height);
		buttonParams.setMargins(config.buttonConfig.leftMargin, config.buttonConfig.topMargin,
				config.buttonConfig.rightMargin, config.buttonConfig.bottomMargin);
		refreshView.setImageDrawable(DrawableLoader.loadDrawable(getContext(), config.buttonConfig.bgNormalPath));
		addView(refreshView, buttonParams);
	}

	/** 显示取到的验证码，取不到时仍显示提示文字 */
	public void setCaptchaDrawable(Drawable drawable) {
		captchaView.setImageDrawable(drawable);
		captchaView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		hintView.setVisibility(drawable != null ? View.GONE : View.VISIBLE);
		refreshView.setImageDrawable(DrawableLoader.loadDrawable(getContext(), config.buttonConfig.bgNormalPath));
	}

	/** 刷新中：刷新按钮换成刷新中的图片 */
	public void showRefreshing() {
		refreshView.setImageDrawable(DrawableLoader.loadDrawable(getContext(), config.buttonConfig.bgFocusPath));
	}
}
