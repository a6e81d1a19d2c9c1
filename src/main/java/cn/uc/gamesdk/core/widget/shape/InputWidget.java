package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.ui.login.LoginView;

/**
 * 输入行：左侧标签、输入框、右侧提示文字、开关和右侧按钮
 */
public class InputWidget extends LinearLayout {
	public TextView labelView;
	public EditText editText;
	public TextView tipView;
	public CompoundButton checkBox;
	public ButtonView rightButton;
	private InputWidgetConfig config;

	public InputWidget(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		labelView = new TextView(context);
		editText = new EditText(context);
		tipView = new TextView(context);
		checkBox = new CheckBox(context);
		rightButton = new ButtonView(context);
		editText.setSingleLine();
		editText.setBackgroundDrawable(null);
		addView(labelView);
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(tipView);
		addView(checkBox);
		addView(rightButton);
	}

	public InputWidget(Context context, InputWidgetConfig config) {
		this(context);
		this.config = config;
		checkBox.setVisibility(View.GONE);
		editText.setPadding(config.inputEditTextConfig.leftPadding, 0, 0, 0);
		editText.setInputType((int) config.inputEditTextConfig.inputType);
		editText.setEnabled(config.inputEditTextConfig.enabled);
		if (config.inputEditTextConfig.hint != null) {
			editText.setHint(config.inputEditTextConfig.hint);
		}
		if (config.inputEditTextConfig.textColor != null) {
			editText.setTextColor(ColorUtil.parseColor(config.inputEditTextConfig.textColor));
		}
		if (config.inputEditTextConfig.hintTextColor != null) {
			editText.setHintTextColor(ColorUtil.parseColor(config.inputEditTextConfig.hintTextColor));
		}
		DrawableLoader.applyStateBackground(this, config.bgNormalPath, config.bgFocusPath);
		labelView.setText(config.labelTextViewConfig.text);
		labelView.setVisibility(StringUtil.isNotEmpty(config.labelTextViewConfig.text) ? View.VISIBLE : View.GONE);
		rightButton.setText(config.rightButtonConfig.text);
		rightButton.setVisibility(config.rightButtonConfig.visibile
				&& (config.rightButtonConfig.text != null || config.rightButtonConfig.bgNormalPath != null) ? View.VISIBLE : View.GONE);
		DrawableLoader.applyStateBackground(rightButton, config.rightButtonConfig.bgNormalPath, config.rightButtonConfig.bgFocusPath);
		rightButton.setLayoutParams(new LayoutParams(config.rightButtonConfig.width > 0 ? config.rightButtonConfig.width : LayoutParams.WRAP_CONTENT,
				config.rightButtonConfig.height > 0 ? config.rightButtonConfig.height : LayoutParams.WRAP_CONTENT));
	}

	/** 所在的登录界面：点击标签交给它处理 */
	public void setOwner(LoginView owner) {
		labelView.setOnClickListener(owner);
	}

	public EditText getEditText() {
		return editText;
	}

	/** 输入框右侧的提示文字（如密码强度） */
	public TextView getTipView() {
		return tipView;
	}

	public void setInputTextSize(float size) {
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void requestInputFocus() {
		editText.requestFocus();
	}

	public ButtonView getRightButton() {
		return rightButton;
	}

	public void showRightButton() {
		rightButton.setVisibility(View.VISIBLE);
	}

	public void hideRightButton() {
		rightButton.setVisibility(View.GONE);
	}

	/** 右侧按钮显示为点击后的样式（如倒计时中） */
	public void showClickedState() {
		if (config != null) {
			DrawableLoader.applyStateBackground(rightButton, config.rightButtonClickedConfig.bgNormalPath, config.rightButtonClickedConfig.bgFocusPath);
		}
	}

	public void showNormalState() {
		if (config != null) {
			DrawableLoader.applyStateBackground(rightButton, config.rightButtonConfig.bgNormalPath, config.rightButtonConfig.bgFocusPath);
		}
	}
}
