/*
 * Builds a registration dialog panel from a RegisterLayoutConfig, creating each child view only
 * when its part of the config is marked visible. Because of this, most view fields may stay null,
 * and most public setters check for null before use. The constructor stores the config and then
 * runs buildLayout. That method positions views inside a FrameLayout by their margins and stacks
 * the one or two inputs in a vertical LinearLayout. Callers then attach behaviour through the
 * set...Listener and setBackKeyHandler methods and read entered text through getInputOneText and
 * getInputTwoText. release detaches the key listeners and the submit and register click listeners
 * that were attached that way.
 */
package cn.uc.gamesdk.core.account.widget.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.widget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.core.widget.shape.InputWidget;
import cn.uc.gamesdk.core.widget.shape.RoundShapeView;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

public class RegisterPanel extends BaseDialogLayout {

	private static final String TAG = RegisterPanel.class.getSimpleName();

	/**
	 * Each view field below stays null when its part of the config is not visible, and it is only
	 * assigned inside buildLayout.
	 */
	private ImageView logoImage; 
	private TextView  titleText;
	private TextView  tipsText;
	private InputWidget inputOne;
	private InputWidget inputTwo;
	private ButtonView submitButton;
	private TextView licenseText;
	private TextView registerLink;
	private TextView smsRegisterLink;
	private TextView sendSmsText;

	/**
	 * Assigned in the constructor before buildLayout runs, because the build reads nearly every
	 * field of it; getConfig also returns it.
	 */
	private RegisterLayoutConfig layoutConfig;
	
	public RegisterPanel(Activity context, int theme, 
			RegisterLayoutConfig layoutConfig) {
		super(context, theme);
		// The config must be stored before buildLayout is called on the next line; otherwise every
		// layoutConfig access in the build would fail.
		this.layoutConfig = layoutConfig;
		buildLayout();
	}
	
	/**
	 * Does nothing when the path is empty or the drawable fails to load. Bounds are set explicitly
	 * because setCompoundDrawables draws using the drawable's own bounds. For example, 15 by 15 dp
	 * at a density factor of 2 gives a 30 by 30 px icon.
	 */
	private void applyIcon(int iconWidthInDp, int iconHeightInDp, int iconDirection, TextView textView, String iconPath){
		if(StringUtil.isNotEmpty(iconPath)){
			Drawable drawable = DrawableLoader.loadDrawable(context, iconPath);
			if(null != drawable){
				drawable.setBounds(0, 0, 
						DimenUtil.dipToPx(getContext(), iconWidthInDp),
						DimenUtil.dipToPx(getContext(), iconHeightInDp));
				// Direction 1 puts the icon on top, 2 on the right and 3 at the bottom; 0 and any
				// other value fall back to the left side.
				switch(iconDirection){
				case 1:
					textView.setCompoundDrawables(null, drawable, null, null);
					break;
				case 2:
					textView.setCompoundDrawables(null, null, drawable, null);
					break;
				case 3:
					textView.setCompoundDrawables(null, null, null, drawable);
					break;
				default:
					textView.setCompoundDrawables(drawable, null, null, null);
					break;
				}
			}
		}
	}
	
	/**
	 * Installs the same key handling on both inputs, skipping any input that was not built. Back
	 * is forwarded to the caller's callback, and Enter clicks the submit button as if it were
	 * tapped.
	 */
	public void setBackKeyHandler(final KeyEvent.Callback callback) {
		if(inputOne != null){
			inputOne.getEditText().setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// The repeat-count check makes a held key act once, on its first down event,
					// instead of firing again on every auto-repeat.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, event);
						} else if (keyCode == KeyEvent.KEYCODE_ENTER && submitButton != null) {
							submitButton.performClick();
						}
					}
					// Returning false lets the EditText still process the key itself, so typing
					// and default back handling are not swallowed.
					return false;
				}
			});
		}
		if(inputTwo != null){
			inputTwo.getEditText().setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, event);
						} else if (keyCode == KeyEvent.KEYCODE_ENTER && submitButton != null) {
							submitButton.performClick();
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * Has no effect if the button was not built. The listener is wrapped, so callers receive the
	 * button as the clicked view.
	 */
	public void setSubmitClickListener(final View.OnClickListener listener){
		if(submitButton!=null){
			submitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onClick(v);
				}
			});
		}
	}

	public void setTipsHtml(String tipsHtml){
		if(tipsText != null){
			// The string is parsed as HTML, so tags in it are rendered; the call does nothing when
			// the tips view is hidden.
			tipsText.setText(Html.fromHtml(tipsHtml));
		}
	}

	public void fillInputs(String s, String s1){
		// Writes both inputs only when the layout type is 204. It does not check whether either
		// input exists.
		if(204 == layoutType){
			inputOne.getEditText().setText(s);
			inputTwo.getEditText().setText(s1);
		}
	}

	@Override
	public BaseConfig getConfig() {
		return layoutConfig;
	}

	public void setRegisterClickListener(OnClickListener listener){
		if(registerLink!=null){
			registerLink.setOnClickListener(listener);
		}
	}

	public void setInputTwoText(String text){
		// Only the layout type 200 writes the second input here; for any other type the call is
		// ignored.
		if(200 == getLayoutType()){
			inputTwo.getEditText().setText(text);
		}
	}

	/**
	 * Writes both inputs unconditionally, so it expects both input widgets to have been built.
	 */
	public void setInputTexts(String s, String s1){
		inputOne.getEditText().setText(s);
		inputTwo.getEditText().setText(s1);
	}

	@Override
	protected void buildLayout() {
		/* --------Layout Build BEGIN-------- */

			/*
			 * Container
			 */
		rootLayout = new FrameLayout(context);
		DrawableLoader.applyBackground(rootLayout, layoutConfig.bgNormalPath);
			
		// The root's fixed width and height come from the config. These params are only applied
		// when rootLayout is added to the panel at the end.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				layoutConfig.width, 
				layoutConfig.height, Gravity.TOP|Gravity.LEFT);
		
		
			/*
			 * Logo Image
			 */
		if(layoutConfig.logoImageViewConfig.visibile){
			logoImage = new ImageView(context);
			Drawable logoImageDrawable = DrawableLoader.loadDrawable(context, 
					layoutConfig.logoImageViewConfig.bgNormalPath);
			logoImage.setBackgroundDrawable(logoImageDrawable);
			FrameLayout.LayoutParams ivParam = 
				new FrameLayout.LayoutParams(
						layoutConfig.logoImageViewConfig.width, 
						layoutConfig.logoImageViewConfig.height, 
							Gravity.LEFT);
			ivParam.leftMargin = layoutConfig.logoImageViewConfig.leftMargin;
			ivParam.topMargin = layoutConfig.logoImageViewConfig.topMargin;
			rootLayout.addView(logoImage, ivParam);
		}
		
			/*
			 * Title Text
			 */
		if(layoutConfig.titleConfig.visibile){
			titleText = new TextView(context);
			FrameLayout.LayoutParams titleTextParam =
				new FrameLayout.LayoutParams(
						layoutConfig.titleConfig.width, 
						layoutConfig.titleConfig.height, Gravity.LEFT);
			titleTextParam.leftMargin = layoutConfig.titleConfig.leftMargin;
			titleTextParam.topMargin = layoutConfig.titleConfig.topMargin;
			// The title goes through HtmlUtil, so markup in the configured text is rendered rather
			// than shown literally.
			titleText.setText(HtmlUtil.fromHtml(layoutConfig.titleConfig.text));
			titleText.setTextSize(DimenUtil.scaleTextSize(layoutConfig.titleConfig.textSize, DimenUtil.getScale()));
			titleText.setTextColor(ColorUtil.parseColor(layoutConfig.titleConfig.textColor));
			titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			rootLayout.addView(titleText, titleTextParam);
		}
		
			/*
			 * input line & inputs
			 */
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams vLayoutParam = new FrameLayout.LayoutParams(
				layoutConfig.inputWidgetOneConfig.width, 
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		vLayoutParam.topMargin = layoutConfig.inputWidgetOneConfig.topMargin;
		
		// Normal and focus backgrounds are applied to the whole block rather than to each input,
		// so the block changes look as a unit.
		DrawableLoader.applyStateBackground(vLayout, layoutConfig.inputWidgetOneConfig.bgNormalPath, layoutConfig.inputWidgetOneConfig.bgFocusPath);
		
		// The title line is a 1 dp high TextView used only for its background colour. It is added
		// to rootLayout, not to the input block.
		if(layoutConfig.titleLineConfig.visibile){
			TextView titleLine = new TextView(context);
			int heightPx = DimenUtil.dipToPx(1);
			FrameLayout.LayoutParams titleLineParam = new FrameLayout.LayoutParams(
					layoutConfig.titleLineConfig.width, heightPx, Gravity.CENTER_HORIZONTAL);
			titleLineParam.topMargin = layoutConfig.titleLineConfig.topMargin;
			titleLine.setBackgroundColor(ColorUtil.parseColor("#20ffffff"));
			rootLayout.addView(titleLine, titleLineParam);
		}
		
		if(layoutConfig.tipsConfig.visibile){
			tipsText = new TextView(context);
			FrameLayout.LayoutParams tipsTextParam = new FrameLayout.LayoutParams(
					layoutConfig.tipsConfig.width, layoutConfig.tipsConfig.height, Gravity.CENTER_HORIZONTAL);
			tipsTextParam.topMargin = layoutConfig.tipsConfig.topMargin;
			tipsTextParam.leftMargin = layoutConfig.tipsConfig.leftMargin;
			// The tips icon is fixed at 15 by 15 dp, while its side and padding come from the
			// config.
			this.applyIcon(
					15, 
					15, 
					layoutConfig.tipsConfig.iconDirection, 
					tipsText, 
					layoutConfig.tipsConfig.icon);
			tipsText.setGravity(Gravity.CENTER_VERTICAL);
			tipsText.setText(layoutConfig.tipsConfig.text);
			tipsText.setCompoundDrawablePadding(layoutConfig.tipsConfig.iconPadding);
			tipsText.setTextSize(DimenUtil.scaleTextSize(layoutConfig.tipsConfig.textSize, DimenUtil.getScale()));
			tipsText.setTextColor(ColorUtil.parseColor(layoutConfig.tipsConfig.textColor));
			rootLayout.addView(tipsText, tipsTextParam);
		}
		
		if(layoutConfig.inputWidgetOneConfig.visibile){
			inputOne = new InputWidget(
					context, layoutConfig.inputWidgetOneConfig);
			LinearLayout.LayoutParams inputParam = new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, 
					layoutConfig.inputWidgetOneConfig.height, 1.0f);
			inputOne.setInputTextSize(DimenUtil.scaleTextSize(
					layoutConfig.inputWidgetOneConfig.inputEditTextConfig.textSize, DimenUtil.getScale()));
			// A disabled input gets TYPE_NULL, which stops the field from taking typed input. An
			// enabled input gets the config's inputType, cast down to int.
			if(layoutConfig.inputWidgetOneConfig.inputEditTextConfig.enabled){
				inputOne.getEditText().setInputType(
						(int) layoutConfig.inputWidgetOneConfig.inputEditTextConfig.inputType);
			}else{
				inputOne.getEditText().setInputType(InputType.TYPE_NULL);
			}
			vLayout.addView(inputOne, inputParam);
		}
		if(layoutConfig.inputWidgetTwoConfig.visibile){
			//上面的输入框可见时才显示分隔线
			if(layoutConfig.inputWidgetOneConfig.visibile){
				LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, DimenUtil.dipToPx(1), 1f);
				lineParam.leftMargin = layoutConfig.inputWidgetOneConfig.leftMargin;
				lineParam.rightMargin = layoutConfig.inputWidgetOneConfig.rightMargin;
				TextView line = new TextView(context);
				line.setBackgroundColor(ColorUtil.parseColor("#e5e5e5"));
				// setMargins replaces the left and right margins set just above with 2 px each.
				lineParam.setMargins(2, 0, 2, 0);
	            vLayout.addView(line, lineParam);
            }
			inputTwo = new InputWidget(
					context, layoutConfig.inputWidgetTwoConfig);
			LinearLayout.LayoutParams inputParam = new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, 
					layoutConfig.inputWidgetTwoConfig.height, 1.0f);
			// This replaces the first input's top margin on the shared block params, so whenever
			// the second input is visible its topMargin decides where the whole block sits.
			vLayoutParam.topMargin = layoutConfig.inputWidgetTwoConfig.topMargin;
			inputTwo.setInputTextSize(DimenUtil.scaleTextSize(
					layoutConfig.inputWidgetTwoConfig.inputEditTextConfig.textSize, DimenUtil.getScale()));
			if(layoutConfig.inputWidgetTwoConfig.inputEditTextConfig.enabled){
				inputTwo.getEditText().setInputType(
						(int) layoutConfig.inputWidgetTwoConfig.inputEditTextConfig.inputType);
			}else{
				inputTwo.getEditText().setInputType(InputType.TYPE_NULL);
			}
			vLayout.addView(inputTwo, inputParam);
		}
		
		// The input block is added after the logo, title, title line and tips, and before the
		// button and links.
		rootLayout.addView(vLayout, vLayoutParam);
		
		if(layoutConfig.buttonConfig.visibile){
			submitButton = new ButtonView(context);
			submitButton.setTextColor(ColorUtil.parseColor(layoutConfig.buttonConfig.textColor));
			DrawableLoader.applyStateBackground(submitButton, 
				layoutConfig.buttonConfig.bgNormalPath, 
				layoutConfig.buttonConfig.bgFocusPath);
			FrameLayout.LayoutParams submitButtonParam = new FrameLayout.LayoutParams(
					layoutConfig.buttonConfig.width, 
					layoutConfig.buttonConfig.height, Gravity.CENTER_HORIZONTAL);
			submitButtonParam.topMargin = layoutConfig.buttonConfig.topMargin;
			submitButton.setText(layoutConfig.buttonConfig.text);
			submitButton.setTextSize(
					DimenUtil.scaleTextSize(layoutConfig.buttonConfig.textSize, DimenUtil.getScale()));
			rootLayout.addView(submitButton, submitButtonParam);
		}
		
		// The license text is anchored to the right edge. Its text colour switches between the
		// normal and pressed colours via a ColorStateList.
		if(layoutConfig.licenseConfig.visibile){
			licenseText = new TextView(context);
			DrawableLoader.applyStateBackground(licenseText, 
					layoutConfig.licenseConfig.bgNormalPath,
					layoutConfig.licenseConfig.bgFocusPath);
			FrameLayout.LayoutParams licenseTextParam =new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					layoutConfig.licenseConfig.height, Gravity.RIGHT);
			licenseTextParam.rightMargin = layoutConfig.licenseConfig.rightMargin;
			licenseTextParam.topMargin = layoutConfig.licenseConfig.topMargin;
			licenseText.setText(layoutConfig.licenseConfig.text);
			licenseText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			licenseText.setTextSize(DimenUtil.scaleTextSize(layoutConfig.licenseConfig.textSize, DimenUtil.getScale()));
			licenseText.setTextColor(ColorStateUtils.createColorStateList(
					layoutConfig.licenseConfig.textColor, layoutConfig.licenseConfig.textPressColor));
			rootLayout.addView(licenseText, licenseTextParam);
		}
		
		if(layoutConfig.smsRegisterConfig.visibile){
			smsRegisterLink = new TextView(context);
			// A background is applied only when both paths are non-empty. If either path is
			// "roundShape", the TextView is swapped for a RoundShapeView of the configured size;
			// otherwise state backgrounds come from the two paths.
			if(StringUtil.isNotEmpty(layoutConfig.smsRegisterConfig.bgNormalPath) && 
				StringUtil.isNotEmpty(layoutConfig.smsRegisterConfig.bgFocusPath)){
				if("roundShape".equals(layoutConfig.smsRegisterConfig.bgNormalPath) ||
					"roundShape".equals(layoutConfig.smsRegisterConfig.bgFocusPath)){
					RoundShapeView rsv = new RoundShapeView(context);
					rsv.applyShape(
						layoutConfig.smsRegisterConfig.width, 
						layoutConfig.smsRegisterConfig.height, 1);
					// The replacement happens before any text or params are set, so all the setup
					// below applies to the RoundShapeView.
					smsRegisterLink = rsv;
				}else {
					DrawableLoader.applyStateBackground(smsRegisterLink, 
						layoutConfig.smsRegisterConfig.bgNormalPath,
						layoutConfig.smsRegisterConfig.bgFocusPath);
				}
			}
			FrameLayout.LayoutParams smsRegisterLinkParam =new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, 
						layoutConfig.smsRegisterConfig.height, Gravity.TOP|Gravity.RIGHT);
			smsRegisterLinkParam.rightMargin = layoutConfig.smsRegisterConfig.rightMargin;
			smsRegisterLinkParam.topMargin = layoutConfig.smsRegisterConfig.topMargin;
			smsRegisterLinkParam.bottomMargin = layoutConfig.smsRegisterConfig.bottomMargin;
			smsRegisterLink.setText(layoutConfig.smsRegisterConfig.text);
			smsRegisterLink.setPadding(
					layoutConfig.smsRegisterConfig.leftPadding, 
					layoutConfig.smsRegisterConfig.topPadding, 
					layoutConfig.smsRegisterConfig.rightPadding, 
					layoutConfig.smsRegisterConfig.bottomPadding);
			smsRegisterLink.setTextSize(
					DimenUtil.scaleTextSize(layoutConfig.smsRegisterConfig.textSize, DimenUtil.getScale()));
			smsRegisterLink.setTextColor(ColorStateUtils.createColorStateList(
					layoutConfig.smsRegisterConfig.textColor, 
					layoutConfig.smsRegisterConfig.textPressColor));
			smsRegisterLink.setGravity(Gravity.CENTER);
			smsRegisterLink.setCompoundDrawablePadding(
					layoutConfig.smsRegisterConfig.iconPadding);
			// Link icons are fixed at 6 by 10 dp; this is applied after padding and compound
			// padding are set.
			this.applyIcon(
					6, 
					10, 
					layoutConfig.smsRegisterConfig.iconDirection, 
					smsRegisterLink, 
					layoutConfig.smsRegisterConfig.icon);
			rootLayout.addView(smsRegisterLink, smsRegisterLinkParam);
		}
		
		// Built the same way as the SMS link, but anchored top-left and without centred text
		// gravity.
		if(layoutConfig.registerConfig.visibile){
			registerLink = new TextView(context);
			if(StringUtil.isNotEmpty(layoutConfig.registerConfig.bgNormalPath) && 
				StringUtil.isNotEmpty(layoutConfig.registerConfig.bgFocusPath)){
				if("roundShape".equals(layoutConfig.registerConfig.bgNormalPath) ||
					"roundShape".equals(layoutConfig.registerConfig.bgFocusPath)){
					RoundShapeView rsv = new RoundShapeView(context);
					rsv.applyShape(
						layoutConfig.registerConfig.width, 
						layoutConfig.registerConfig.height, 1);
					registerLink = rsv;
				}else {
					DrawableLoader.applyStateBackground(registerLink, 
						layoutConfig.registerConfig.bgNormalPath,
						layoutConfig.registerConfig.bgFocusPath);
				}
			}
			FrameLayout.LayoutParams registerLinkParam =new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, 
						layoutConfig.registerConfig.height, Gravity.TOP|Gravity.LEFT);
			registerLinkParam.leftMargin = layoutConfig.registerConfig.leftMargin;
			registerLinkParam.topMargin = layoutConfig.registerConfig.topMargin;
			registerLinkParam.bottomMargin = layoutConfig.registerConfig.bottomMargin;
			registerLink.setText(layoutConfig.registerConfig.text);
			registerLink.setPadding(
					layoutConfig.registerConfig.leftPadding, 
					layoutConfig.registerConfig.topPadding, 
					layoutConfig.registerConfig.rightPadding, 
					layoutConfig.registerConfig.bottomPadding);
			registerLink.setTextSize(
					DimenUtil.scaleTextSize(layoutConfig.registerConfig.textSize, DimenUtil.getScale()));
			registerLink.setTextColor(ColorStateUtils.createColorStateList(
					layoutConfig.registerConfig.textColor, 
					layoutConfig.registerConfig.textPressColor));
			registerLink.setCompoundDrawablePadding(
					layoutConfig.registerConfig.iconPadding);
			this.applyIcon(
					6, 
					10, 
					layoutConfig.registerConfig.iconDirection, 
					registerLink, 
					layoutConfig.registerConfig.icon);
			rootLayout.addView(registerLink, registerLinkParam);
		}
		if(layoutConfig.sendSmsConfig.visibile){
			sendSmsText = new TextView(context);
			DrawableLoader.applyStateBackground(sendSmsText,
					layoutConfig.sendSmsConfig.bgNormalPath, 
					layoutConfig.sendSmsConfig.bgFocusPath);
			FrameLayout.LayoutParams sendSmsTextParam =new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					layoutConfig.sendSmsConfig.height, Gravity.LEFT);
			sendSmsTextParam.leftMargin = layoutConfig.sendSmsConfig.leftMargin;
			sendSmsTextParam.topMargin = layoutConfig.sendSmsConfig.topMargin;
			sendSmsTextParam.bottomMargin = layoutConfig.sendSmsConfig.bottomMargin;
			sendSmsText.setText(layoutConfig.sendSmsConfig.text);
			sendSmsText.setTextSize(DimenUtil.scaleTextSize(layoutConfig.sendSmsConfig.textSize, DimenUtil.getScale()));
			sendSmsText.setTextColor(ColorStateUtils.createColorStateList(
					layoutConfig.sendSmsConfig.textColor, layoutConfig.sendSmsConfig.textPressColor));
			rootLayout.addView(sendSmsText, sendSmsTextParam);
		}
		// The root is added to the panel itself using the config-sized params created at the
		// start.
		addView(rootLayout, layoutParams);
		
		/* --------Layout Build   END-------- */
		
		/* --------Layout Param  INIT-------- */
		
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		// The panel wraps its content, so its size follows the config-sized root inside it.
		this.setLayoutParams(l);
	}

	/**
	 * Returns an empty string rather than null when the second input was not built.
	 */
	public String getInputTwoText(){
		return inputTwo == null ? "" : inputTwo.getEditText().getText().toString();
	}

	public void setLicenseClickListener(View.OnClickListener listener){
		if(licenseText != null){
			licenseText.setOnClickListener(listener);
		}
	}

	/**
	 * Returns an empty string rather than null when the first input was not built.
	 */
	public String getInputOneText(){
		return inputOne == null ? "" : inputOne.getEditText().getText().toString();
	}

	public void setSmsRegisterClickListener(View.OnClickListener listener){
		if(smsRegisterLink != null){
			smsRegisterLink.setOnClickListener(listener);
		}
	}

	/**
	 * Reports the config flag rather than whether the widget exists; the two agree because the
	 * widget is built exactly when the flag is set.
	 */
	public Boolean isInputOneVisible(){
		return layoutConfig.inputWidgetOneConfig.visibile;
	}

	@Override
	public void release() {
		if(inputOne != null){
			inputOne.getEditText().setOnKeyListener(null);
		}
		if(inputTwo != null){
			inputTwo.getEditText().setOnKeyListener(null);
		}
		if(submitButton != null){
			submitButton.setOnClickListener(null);
		}
		if(registerLink != null){
			registerLink.setOnClickListener(null);
		}
	}

	public InputWidget getInputOne(){
		return inputOne;
	}

	public InputWidget getInputTwo(){
		return inputTwo;
	}

	/**
	 * Focus goes to the first input when it is configured visible, otherwise to the second; if
	 * neither is visible nothing happens.
	 */
	public void focusInput(){
		if(layoutConfig.inputWidgetOneConfig.visibile){
			inputOne.requestInputFocus();
		}else if(layoutConfig.inputWidgetTwoConfig.visibile){
			inputTwo.requestInputFocus();
		}
	}

	/** 返回键关闭注册界面 */
	public void setCancelListener(final View.OnClickListener listener) {
		// The panel must be focusable in touch mode to receive key events, otherwise the back key
		// listener below would never be called.
		setFocusableInTouchMode(true);
		setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting on ACTION_UP and returning true consumes the back press, so the listener
				// runs once per press and the key goes no further.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					listener.onClick(v);
					return true;
				}
				return false;
			}
		});
	}
}
