/*
 * Builds a phone-number login dialog from a PhoneLoginLayoutConfig and gives callers hooks to wire
 * it up and read its inputs. The constructor calls buildLayout, which adds each configured part to
 * one FrameLayout root: logo, title, username and SMS-code inputs, tips, register and login
 * buttons, third-party bar, notice and bottom tips. Parts switched off in the config are never
 * created, so their fields stay null. After construction, callers attach listeners, call
 * loadNotice to fetch the notice, and drive the SMS resend countdown with startSmsCountdown and
 * stopSmsCountdown. The countdown shares countdownRemaining and countdownTimer between a Timer
 * thread and the UI handler.
 */
package cn.uc.gamesdk.core.account.widget.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.widget.config.PhoneLoginLayoutConfig;
import cn.uc.gamesdk.core.notice.NoticeCtrl;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.core.widget.shape.InputWidget;
import cn.uc.gamesdk.core.widget.shape.RoundShapeView;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneLoginLayout extends BaseDialogLayout {
	/**
	 * Starting value of the resend countdown; stopSmsCountdown restores countdownRemaining to it.
	 */
	private static final int COUNTDOWN_SECONDS = 60;
	private static final String TAG = "PhoneLoginLayout";
	
	/**
	 * Written by setUsernameText and setTipsText, and refreshed from the input by getUsername, so
	 * it holds whichever of these ran last.
	 */
	private String username;      // 账号
	
	private TextView titleView;        // 标题
	private TextView titleHintsView;   // 标题提示语
	private InputWidget usernameInput; // 输入用户名
	private InputWidget smsCodeInput;  // 输入短信验证码
	private TextView tipsView;         // 提示文本
	private ButtonView regButton;      // 注册按钮
	private ButtonView loginButton;    // 登录按钮
	private TextView noticeView;       // 游戏公告
	private TextView bottomTipsView;   // 底部提示条

	private ImageView logoView;
	private ProgressBar noticeProgress;
	private ThirdPartyBar thirdPartyView;
	private PhoneLoginLayoutConfig config;
	
	/**
	 * Decremented once per tick on the UI handler and reset only by stopSmsCountdown.
	 */
	private int countdownRemaining = COUNTDOWN_SECONDS;
	/**
	 * Non-null only while a countdown runs; startSmsCountdown and stopSmsCountdown both test it
	 * before acting.
	 */
	private Timer countdownTimer = null;
	
	/**
	 * The whole view tree is built here, so the config must be complete before construction;
	 * buildLayout also writes some values back into it.
	 */
	public PhoneLoginLayout(Activity context, int themeID, PhoneLoginLayoutConfig config){
		super(context, themeID);
		this.config = config;
		buildLayout();
	}
	
	/**
	 * Each button gets weight 1 in the horizontal group, so two visible buttons split the group's
	 * width evenly. The label is parsed with HtmlUtil.parseSpannable first, and Html.fromHtml is
	 * used only when that returns null. The icon is fixed at 30x30 dp.
	 */
	private ButtonView createButton(ButtonConfig buttonConfig){
	
		ButtonView buttonview = new ButtonView(context);
		//设置gravity
		buttonview.setGravity(buttonConfig.gravity);
	
		// 1.设置图片样式
		DrawableLoader.applyStateBackground(buttonview, buttonConfig.bgNormalPath, buttonConfig.bgFocusPath);
	
		// 2.设置缺省位置
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT,1.0f);
		// Same weight as the constructor argument above.
		params.weight = 1;
		params.leftMargin = buttonConfig.leftMargin;
		params.rightMargin = buttonConfig.rightMargin;
		
		// 3.设置文字大小
		buttonview.setTextSize(DimenUtil.scaleTextSize(buttonConfig.textSize, DimenUtil.getScale()));
		// 4.设置文字
		if (StringUtil.isNotEmpty(buttonConfig.text)) {
			SpannableString stringBuilder = HtmlUtil.parseSpannable(buttonConfig.text);
			if (stringBuilder != null) {
				buttonview.setText(stringBuilder);
			} else {
				buttonview.setText(Html.fromHtml(buttonConfig.text));
			}
		}
		// 5.设置文字颜色
		if (StringUtil.isNotEmpty(buttonConfig.textColor)) {
			buttonview.setTextColor(ColorUtil.parseColor(buttonConfig.textColor));
		}
		// 6.设置留白
		buttonview.setPadding(buttonConfig.leftPadding, buttonConfig.topPadding, 
				buttonConfig.rightPadding, buttonConfig.bottomPadding);
		// 7.设置行间距
		buttonview.setLineSpacing(0, 1.1f);
		
		// 8.设置图片间距
		buttonview.setCompoundDrawablePadding(buttonConfig.iconPadding);

		// 9.设置图标显示
		setButtonIcon(30, 30, buttonConfig.iconDirection, buttonview, buttonConfig.icon);
		buttonview.setLayoutParams(params);
		return buttonview;
	}

	/**
	 * Width and height are in dp and are converted to pixels. An empty path or a drawable that
	 * fails to load leaves the view unchanged. For example, iconDirection 2 puts the icon to the
	 * right of the text, and 0 or any other unlisted value puts it on the left.
	 */
	private void setButtonIcon(int width, int height, int iconDirection,
			TextView buttonTextView, String iconPath) {
	
		if (StringUtil.isNotEmpty(iconPath)) {
			Drawable loadedImageDrawable = DrawableLoader.loadDrawable(context, iconPath);
			if (loadedImageDrawable != null) {
				// setCompoundDrawables draws with the drawable's own bounds, so without this call
				// the icon would have zero size.
				loadedImageDrawable.setBounds(0, 0, DimenUtil.dipToPx(getContext(), width),
						DimenUtil.dipToPx(getContext(), height));
				// 1: top, 2: right, 3: bottom, otherwise left
				switch (iconDirection) {
				case 1:
					buttonTextView.setCompoundDrawables(null, loadedImageDrawable,
							null, null);
					break;
	
				case 2:
					buttonTextView.setCompoundDrawables(null, null, loadedImageDrawable,
							null);
					break;
	
				case 3:
					buttonTextView.setCompoundDrawables(null, null, null,
							loadedImageDrawable);
					break;
	
				default:
					buttonTextView.setCompoundDrawables(loadedImageDrawable, null,
							null, null);
				}
			}
		}
	}
	
	/**
	 * Called from the Timer thread, so the view change is posted to the UI handler. Trace: the
	 * first tick shows the clicked label with "(60)" and drops the count to 59. The sixtieth shows
	 * "(1)" and drops it to 0. The next tick takes the first branch, stops the timer and restores
	 * the normal label.
	 */
	private void tickCountdown() {
		SdkConfig.UiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (countdownRemaining <= 0) {
					stopSmsCountdown();
					if (smsCodeInput != null)
						smsCodeInput.getRightButton().setText(config.inputSmsCodeWidgetConfig.rightButtonConfig.text);
				} else {
					smsCodeInput.getRightButton().setText(
							String.format(config.inputSmsCodeWidgetConfig.rightButtonClickedConfig.text + "(%d)", countdownRemaining));
					// Decrementing after display makes the shown numbers run from 60 down to 1.
					countdownRemaining--;
				}
			}
		});
	}
	
	/**
	 * Does nothing when the register button was not built because its config is hidden.
	 */
	public void setRegClickListener(OnClickListener clickListener){
		if(regButton != null){
			regButton.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * Only replaces the reference used by this class's methods; the widget is not added to the
	 * view tree here.
	 */
	public void setUsernameWidget(InputWidget usernameWidget){
		this.usernameInput = usernameWidget;
	}
	
	/**
	 * Skipped when the layout type is 105. Otherwise smsCodeInput must exist. Clearing the code
	 * also sets input type 2, the value of InputType.TYPE_CLASS_NUMBER that buildLayout
	 * configures.
	 */
	public void setSmsCode(String code){
		if (105 != getLayoutType()) {
			smsCodeInput.getEditText().setText(code);
			if("".equals(code))
				smsCodeInput.getEditText().setInputType(2);
		}
	}
	
	/**
	 * thirdPartyView exists only when thirdPartyConfig is visible, so call this only in that case.
	 */
	public void setThirdPartyEnabled(boolean enabled) {
		thirdPartyView.setSwitchTipVisible(enabled);
	}

	/**
	 * Returns the constructor's config object, including the margins and input type that
	 * buildLayout wrote into it.
	 */
	@Override
	public BaseConfig getConfig() {
		return config;
	}
	
	public void setLoginClickListener(OnClickListener clickListener){
		if(loginButton != null){
			loginButton.setOnClickListener(clickListener);
		}
	}
	
	public void setSmsCodeWidget(InputWidget smsCodeWidget){
		this.smsCodeInput = smsCodeWidget;
	}
	
	/**
	 * For layout types other than 105, stores the name and copies it into the username input,
	 * which must exist.
	 */
	public void setUsernameText(String username){
		if (105 != getLayoutType()) {
			this.username = username;
			usernameInput.getEditText().setText(username);
	    }
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden right button frees its space in the input row.
	 */
	public void setUsernameButtonVisible(boolean visible) {
		if (usernameInput != null) {
			if (visible) {
				if (usernameInput.getRightButton() != null) {
					usernameInput.getRightButton().setVisibility(View.VISIBLE);
				}
			} else if (usernameInput.getRightButton() != null) {
				usernameInput.getRightButton().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Children are added to the FrameLayout root in a fixed order, so for overlapping margins a
	 * later view draws over an earlier one. Every position comes from the config's margins and
	 * gravities.
	 */
	@Override
	protected void buildLayout() {
		// Assigned here; loadNotice later removes the notice spinner from this same root.
		rootLayout = new FrameLayout(context);
		//背景图
		DrawableLoader.setBackground(rootLayout, config.bgNormalPath);
		//设置总体布局
		FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(config.width, 
				config.height, Gravity.LEFT | Gravity.TOP);
		// The logo has no visibility flag and is always added.
		logoView = new ImageView(context);
		Drawable logoImg = DrawableLoader.loadDrawable(context, config.logoImageViewConfig.bgNormalPath);
		logoView.setBackgroundDrawable(logoImg);
		FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(
				config.logoImageViewConfig.width, 
				config.logoImageViewConfig.height,
				Gravity.LEFT);
		logoLayoutParams.leftMargin = config.logoImageViewConfig.leftMargin;
		logoLayoutParams.topMargin = config.logoImageViewConfig.topMargin;
		rootLayout.addView(logoView,logoLayoutParams);
		
		// 标题
		if (config.titleConfig.visibile) {
			titleView = new TextView(context);
			FrameLayout.LayoutParams tTitleLayoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					config.titleConfig.height,
					Gravity.LEFT);
			tTitleLayoutParams.leftMargin = config.titleConfig.leftMargin;
			tTitleLayoutParams.topMargin = config.titleConfig.topMargin;
			// The title goes through HtmlUtil.fromHtml so markup in its text is rendered; the
			// title hint below is set as plain text.
			titleView.setText(HtmlUtil.fromHtml(config.titleConfig.text));//如果提示语里有<>
			titleView.setTextSize(DimenUtil.scaleTextSize(
					config.titleConfig.textSize, DimenUtil.getScale()));
			if(StringUtil.isNotEmpty(config.titleConfig.textColor))
				titleView.setTextColor(ColorUtil.parseColor(config.titleConfig.textColor));
			titleView.setGravity(Gravity.CENTER);
			rootLayout.addView(titleView, tTitleLayoutParams);
		}
		// 标题提示语
		if (config.titleHintsConfig.visibile) {
			titleHintsView = new TextView(context);
			FrameLayout.LayoutParams tTitleHintsLayoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT);
			tTitleHintsLayoutParams.leftMargin = config.titleHintsConfig.leftMargin;
			tTitleHintsLayoutParams.topMargin = config.titleHintsConfig.topMargin;
			titleHintsView.setText(config.titleHintsConfig.text);
			titleHintsView.setTextSize(DimenUtil.scaleTextSize(
					config.titleHintsConfig.textSize, DimenUtil.getScale()));
			if(StringUtil.isNotEmpty(config.titleHintsConfig.textColor))
				titleHintsView.setTextColor(ColorUtil.parseColor(config.titleHintsConfig.textColor));
			rootLayout.addView(titleHintsView, tTitleHintsLayoutParams);
		}
		
		if (config.titleLineConfig.visibile) {
			TextView titleSplitLine = new TextView(context);
			// The divider colour is fixed in code and is not read from the config.
			titleSplitLine.setBackgroundColor(ColorUtil.parseColor("#20ffffff"));
			FrameLayout.LayoutParams tSplitLayoutParams = new FrameLayout.LayoutParams(
					config.titleLineConfig.width,
					config.titleLineConfig.height, Gravity.TOP);
			tSplitLayoutParams.setMargins(0, config.titleLineConfig.topMargin, 0, 0);
			rootLayout.addView(titleSplitLine, tSplitLayoutParams);
		}
		
		// One pixel-height divider shared by the input group, 1 dp high.
		LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				DimenUtil.dipToPx(1), 1);
		splitLineParams.leftMargin = config.usernameInputWidgetConf.leftMargin;
		splitLineParams.rightMargin =  config.usernameInputWidgetConf.rightMargin;
		
		// Both inputs sit in one vertical group with a single normal/focus background. Its width
		// and top margin come from the username config even when only the SMS input is shown.
		LinearLayout layoutInput = new LinearLayout(context);
		layoutInput.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams tLayoutInputParams = new FrameLayout.LayoutParams(
				config.usernameInputWidgetConf.width, 
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);
		tLayoutInputParams.topMargin = config.usernameInputWidgetConf.topMargin;
		DrawableLoader.applyStateBackground(layoutInput, config.usernameInputWidgetConf.bgNormalPath, 
				config.usernameInputWidgetConf.bgFocusPath);
		// 用户名输入框
		if (config.usernameInputWidgetConf.visibile) {
			usernameInput = new InputWidget(context, config.usernameInputWidgetConf);
			LinearLayout.LayoutParams slipInputParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					config.usernameInputWidgetConf.height, 1);
			usernameInput.setPadding(config.usernameInputWidgetConf.leftPadding, 
					config.usernameInputWidgetConf.topPadding, 
					config.usernameInputWidgetConf.rightPadding,
					config.usernameInputWidgetConf.bottomPadding);
			usernameInput.setInputTextSize(DimenUtil.scaleTextSize(
					config.usernameInputWidgetConf.inputEditTextConfig.textSize, 
					DimenUtil.getScale()));
			layoutInput.addView(usernameInput, slipInputParams);
		}
		// 短信验证码
		if (config.inputSmsCodeWidgetConfig.visibile) {
			// 添加分割线
			TextView slipView = new TextView(context);
			slipView.setBackgroundColor(ColorUtil.parseColor("#e5e5e5"));
			// Pixel margins inset the divider 2 px from each side of the group's border.
			splitLineParams.setMargins(2, 0, 2, 0); //跟周围边框有些许间距
			layoutInput.addView(slipView, splitLineParams);
			// 验证码输入框
			LinearLayout.LayoutParams slipInputParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					config.inputSmsCodeWidgetConfig.height,
					1);
			// Written into the shared config before the widget is constructed from it, so the SMS
			// field uses a numeric input type.
			config.inputSmsCodeWidgetConfig.inputEditTextConfig.inputType = InputType.TYPE_CLASS_NUMBER;
			smsCodeInput = new InputWidget(context, config.inputSmsCodeWidgetConfig);
			smsCodeInput.setPadding(config.inputSmsCodeWidgetConfig.leftPadding, 
					config.inputSmsCodeWidgetConfig.topPadding, 
					config.inputSmsCodeWidgetConfig.rightPadding,
					config.inputSmsCodeWidgetConfig.bottomPadding);
			smsCodeInput.setInputTextSize(DimenUtil.scaleTextSize(
					config.inputSmsCodeWidgetConfig.inputEditTextConfig.textSize, 
					DimenUtil.getScale()));
			layoutInput.addView(smsCodeInput, slipInputParams);
		}
		// With both inputs hidden the group stays empty and is not added.
		if(layoutInput.getChildCount() > 0) {
			rootLayout.addView(layoutInput, tLayoutInputParams);
		}
		
		// 提示文本
		if (config.tipsConfig.visibile) {
			tipsView = new TextView(context);
			FrameLayout.LayoutParams tTipsLayoutParams = new FrameLayout.LayoutParams(
					config.tipsConfig.width,
					config.tipsConfig.height, Gravity.CENTER_HORIZONTAL);
			tTipsLayoutParams.topMargin = config.tipsConfig.topMargin;
			tTipsLayoutParams.leftMargin = config.tipsConfig.leftMargin;
			tipsView.setText(config.tipsConfig.text);
			tipsView.setTextSize(DimenUtil.scaleTextSize(
					config.tipsConfig.textSize, DimenUtil.getScale()));
			if(StringUtil.isNotEmpty(config.tipsConfig.textColor))
				tipsView.setTextColor(ColorUtil.parseColor(config.tipsConfig.textColor));
			tipsView.setCompoundDrawablePadding(config.tipsConfig.iconPadding);
			tipsView.setGravity(Gravity.LEFT);
			setButtonIcon(15, 15, config.tipsConfig.iconDirection, tipsView, config.tipsConfig.icon);
			rootLayout.addView(tipsView, tTipsLayoutParams);
		}
		
		// 按钮区域
		LinearLayout mButtonGroupLayout = new LinearLayout(context);
		mButtonGroupLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// 按钮属性设置
		if (!(config.regButtonConfig.visibile && config.loginButtonConfig.visibile)) {
			config.regButtonConfig.rightMargin = 0;
			config.loginButtonConfig.leftMargin = 0;
		}
		if (config.regButtonConfig.visibile) {
			regButton = createButton(config.regButtonConfig);
			mButtonGroupLayout.addView(regButton);
		}
		if (config.loginButtonConfig.visibile) {
			loginButton = createButton(config.loginButtonConfig);
			mButtonGroupLayout.addView(loginButton);
		}
		
		// Size comes from the login config when positive, otherwise from register. Example: login
		// width 0, register width 300, login height 40 gives 300x40. If either size stays 0, the
		// group is not added, and buttons created above are never shown.
		int buttonGroupWidth = 0;
		int buttonGroupHeight = 0;
		if (config.loginButtonConfig.width > 0) {
			buttonGroupWidth = config.loginButtonConfig.width;
		} else if (config.regButtonConfig.width > 0) {
			buttonGroupWidth = config.regButtonConfig.width;
		}
		if (config.loginButtonConfig.height > 0) {
			buttonGroupHeight = config.loginButtonConfig.height;
		} else if (config.regButtonConfig.height > 0) {
			buttonGroupHeight = config.regButtonConfig.height;
		}
		
		if(buttonGroupWidth > 0 && buttonGroupHeight > 0){
			FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
					buttonGroupWidth,
					buttonGroupHeight,
					Gravity.CENTER_HORIZONTAL);
			// Same preference order for the top margin: login's if positive, else register's, else
			// 0.
			buttonLayoutParams.topMargin = config.loginButtonConfig.topMargin > 0 ? config.loginButtonConfig.topMargin : (config.regButtonConfig.topMargin > 0 ? config.regButtonConfig.topMargin : 0);
			rootLayout.addView(mButtonGroupLayout, buttonLayoutParams);
		}
		
        // When hidden, thirdPartyView stays null.
        if (config.thirdPartyConfig.visibile) {
        	thirdPartyView = new ThirdPartyBar(context, config.thirdPartyConfig);
        	FrameLayout.LayoutParams thirdPartyParams = new FrameLayout.LayoutParams(
        			config.thirdPartyConfig.width, 
					config.thirdPartyConfig.height, Gravity.LEFT);
        	thirdPartyParams.topMargin = config.thirdPartyConfig.topMargin;
        	thirdPartyParams.leftMargin = config.thirdPartyConfig.leftMargin;
			thirdPartyParams.bottomMargin = config.thirdPartyConfig.bottomMargin;
			rootLayout.addView(thirdPartyView, thirdPartyParams);
        }
        
        // 公告
        if (config.noticeConfig.visibile) {
	        noticeView = new TextView(context);
	        noticeView.setPadding(0, config.noticeConfig.topPadding, 0, 0);
	        FrameLayout.LayoutParams noticeParams = new FrameLayout.LayoutParams(
	        		config.noticeConfig.width, 
	        		config.noticeConfig.height, 
	        		Gravity.LEFT | Gravity.BOTTOM);
	        noticeParams.leftMargin = config.noticeConfig.leftMargin;
	        noticeParams.bottomMargin = config.noticeConfig.bottomMargin;
	        noticeView.setText(config.noticeConfig.text);
	        noticeView.setTextSize(DimenUtil.scaleTextSize(config.noticeConfig.textSize, DimenUtil.getScale()));
	        if(StringUtil.isNotEmpty(config.noticeConfig.textColor))
	        	noticeView.setTextColor(ColorUtil.parseColor(config.noticeConfig.textColor));
			noticeView.setGravity(Gravity.CENTER_VERTICAL);
	        rootLayout.addView(noticeView, noticeParams);
	        
	        noticeProgress = new ProgressBar(context);
	        FrameLayout.LayoutParams noticeProgressParams = new FrameLayout.LayoutParams(
	        		config.noticeConfig.height, 
	        		config.noticeConfig.height, 
	        		Gravity.LEFT | Gravity.BOTTOM);
	        noticeProgressParams.leftMargin = config.noticeConfig.leftMargin;
	        noticeProgressParams.bottomMargin = config.noticeConfig.bottomMargin;
	        rootLayout.addView(noticeProgress, noticeProgressParams);
        }
        
        // 底部提示条
        if (config.bottomTipsConfig.visibile) {
	        bottomTipsView = new TextView(context);
	        if (StringUtil.isNotEmpty(config.bottomTipsConfig.bgNormalPath)
					&& StringUtil.isNotEmpty(config.bottomTipsConfig.bgFocusPath)) {
				// 圆角样式
				if ("roundShape".equals(config.bottomTipsConfig.bgNormalPath)
						|| "roundShape".equals(config.bottomTipsConfig.bgFocusPath)) {
					RoundShapeView roundShape = new RoundShapeView(context);
					roundShape.applyShape(config.bottomTipsConfig.width,
							config.bottomTipsConfig.height, 1);
					bottomTipsView = roundShape;
				} else {
				// 图片设置背景样式
					DrawableLoader.applyStateBackground(bottomTipsView, config.bottomTipsConfig.bgNormalPath,
							config.bottomTipsConfig.bgFocusPath);
				}
			}
	        FrameLayout.LayoutParams bottomTipsLayoutParams = new FrameLayout.LayoutParams(
			       ViewGroup.LayoutParams.WRAP_CONTENT,
			       config.bottomTipsConfig.height,
			       Gravity.RIGHT);
	        bottomTipsLayoutParams.rightMargin = config.bottomTipsConfig.rightMargin;
	        bottomTipsLayoutParams.topMargin = config.bottomTipsConfig.topMargin;
	        bottomTipsLayoutParams.bottomMargin = config.bottomTipsConfig.bottomMargin;
	        bottomTipsView.setText(Html.fromHtml(config.bottomTipsConfig.text));
	        bottomTipsView.setPadding(config.bottomTipsConfig.leftPadding, 
	        		config.bottomTipsConfig.topPadding, 
	        		config.bottomTipsConfig.rightPadding,
	        		config.bottomTipsConfig.bottomPadding);
	        bottomTipsView.setTextSize(DimenUtil.scaleTextSize(config.bottomTipsConfig.textSize, DimenUtil.getScale()));
	        // Normal and pressed colours form one state list, so the text colour changes while
	        // pressed.
	        bottomTipsView.setTextColor(ColorStateUtils.createColorStateList(config.bottomTipsConfig.textColor, 
	        		config.bottomTipsConfig.textPressColor));
           // 设置图标
	        setButtonIcon(6, 10, config.bottomTipsConfig.iconDirection, bottomTipsView, config.bottomTipsConfig.icon);
	        bottomTipsView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	        rootLayout.addView(bottomTipsView, bottomTipsLayoutParams);
        }
        
        // The root takes the configured size at the top-left, and this layout wraps it.
        addView(rootLayout, rootLayoutParams);
        setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP));
	}
	
	/**
	 * Runs only when the notice is visible. View changes made from the callback are posted to the
	 * UI handler. The spinner is removed whatever the result. When the notice is null, the config
	 * text stays on screen and no click listener is set.
	 */
	public void loadNotice() {
		if (config.noticeConfig.visibile) {
			NoticeCtrl.getNotice(context, new Callback<JSONObject>() {
	
				@Override
				public void callback(Integer code, JSONObject obj) {
					handleNotice(code, obj);
				}
	
				public void handleNotice(Integer code, JSONObject notice) {
					SdkConfig.UiHandler.post(new Runnable() {
						public void run() {
							rootLayout.removeView(noticeProgress);
						}
					});
					if (notice != null) {
						// Missing title or content becomes an empty string rather than null.
						final String title = notice.optString("title", "");
						final String content = notice.optString("content", "");
	
						boolean active = notice.optBoolean("showDialog", false);
						// When showDialog is true, the dialog is opened straight from the
						// callback, not through the UI handler.
						if (active) {
							NoticeCtrl.showNoticeDialog(context, title, content,
									0);
						}
	
						SdkConfig.UiHandler.post(new Runnable() {
							public void run() {
								// The notice title is shown underlined. Tapping it logs a click
								// stat and reopens the same dialog. The show stat is logged once
								// for each successful load.
								noticeView
										.setText(HtmlUtil.fromHtml(String.format("<u>%s</u>", title)));
								noticeView.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										SdkLogger.logStatNoUpload(
												"widget_notice_label_clicked", "", "");
										NoticeCtrl.showNoticeDialog(context, title, content,
												0);
									}
								});
								SdkLogger.logStatNoUpload(
										"widget_notice_label_show", "", "");
							}
						});
					}
				}
	
			});
		}
	}
	
	
	/**
	 * Does nothing when bottom tips are hidden.
	 */
	public void setBottomTipsClickListener(View.OnClickListener clickListener){
		if(bottomTipsView != null){
			bottomTipsView.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * For layout types other than 105, the argument is stored in the username field and
	 * substituted into the configured tips text. For example, text "Sent to %s" with "user1" shows
	 * "Sent to user1". Text with no format specifier shows unchanged.
	 */
	public void setTipsText(String tipStr){
		if (105 != getLayoutType()) {
			this.username = tipStr;
			if (config.tipsConfig.visibile 
					&& tipsView != null) {
				tipsView.setText(String.format(config.tipsConfig.text, username));
			}
	    }
	}
	
	/**
	 * Null when the login button config is hidden.
	 */
	public ButtonView getLoginButton(){
		return loginButton;
	}
	
	/**
	 * Needs both the username input and its right button; otherwise it does nothing.
	 */
	public void setUsernameClickListener(OnClickListener clickListener){
		if(usernameInput != null && usernameInput.getRightButton() != null)
			usernameInput.getRightButton().setOnClickListener(clickListener);
	}
	
	/**
	 * Replaces the tips text with rendered HTML, bypassing the format used by setTipsText.
	 */
	public void setTipsHtml(String html){
		if(tipsView != null){
			tipsView.setText(Html.fromHtml(html));
		}
	}
	
	/**
	 * For layout types other than 105, reads the current input text; otherwise returns whatever
	 * value was last stored in the field.
	 */
	public String getUsername() {
		if (105 != getLayoutType()) {
			username = usernameInput.getEditText().getText().toString();
		}else if (105 != getLayoutType()) {
			username = null;
		}
		return username;
	}
	
	public void setSmsCodeClickListener(View.OnClickListener clickListener) {
		if (smsCodeInput != null && smsCodeInput.getRightButton() != null)
			smsCodeInput.getRightButton().setOnClickListener(clickListener);
	}
	
	/**
	 * Clears the key listeners on both inputs and the click listeners on the register button and
	 * bottom tips; null views are skipped.
	 */
	@Override
	public void release() {
		if(usernameInput != null)
			usernameInput.getEditText().setOnKeyListener(null);
		if(smsCodeInput != null)
			smsCodeInput.getEditText().setOnKeyListener(null);
		if(regButton != null)
			regButton.setOnClickListener(null);
		if(bottomTipsView != null)
			bottomTipsView.setOnClickListener(null);
	}

	/**
	 * Returns null for layout type 105; otherwise the SMS input must exist.
	 */
	public String getSmsCode() {
		if (105 != getLayoutType()) 
			return smsCodeInput.getEditText().getText().toString();
		return null;
	}
	/**
	 * Applies the clicked colour and state, and stops any running countdown first, which resets
	 * the count to 60 so a restart always begins from the full value. The right button is disabled
	 * until stopSmsCountdown re-enables it.
	 */
	public void startSmsCountdown() {
		if (StringUtil.isNotEmpty(config.inputSmsCodeWidgetConfig.rightButtonClickedConfig.textColor))
			smsCodeInput.getRightButton().setTextColor(ColorUtil.parseColor(config.inputSmsCodeWidgetConfig.rightButtonClickedConfig.textColor));
		smsCodeInput.showClickedState();
		
	    if ((105 != getLayoutType())&& countdownTimer != null) {
	      stopSmsCountdown();
	    }
	    this.smsCodeInput.getRightButton().setClickable(false);
	    // The Timer fires on its own thread, first immediately and then every 1000 ms; each tick
	    // is handed to tickCountdown.
	    countdownTimer = new Timer();
	    countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				tickCountdown();
			}
	    	
	    }, 0, 1000);
	}
	  
	/**
	 * Does nothing when no timer is running. Otherwise it cancels the timer, resets the count to
	 * 60, restores the normal label, colour and state, and makes the button clickable again.
	 */
	public void stopSmsCountdown() {
		if ((105 != getLayoutType()) && countdownTimer != null) {
		    countdownTimer.cancel();
		    countdownTimer = null;
		    countdownRemaining = COUNTDOWN_SECONDS;
		    smsCodeInput.getRightButton().setText(this.config.inputSmsCodeWidgetConfig.rightButtonConfig.text);
		    if (StringUtil.isNotEmpty(config.inputSmsCodeWidgetConfig.rightButtonConfig.textColor))
				smsCodeInput.getRightButton().setTextColor(ColorUtil.parseColor(config.inputSmsCodeWidgetConfig.rightButtonConfig.textColor));
		    smsCodeInput.showNormalState();
		    this.smsCodeInput.getRightButton().setClickable(true);
		}
	}

	/**
	 * Null when the username input is hidden, unless a widget was set through setUsernameWidget.
	 */
	public InputWidget getUsernameInput() {
		return usernameInput;
	}

	/**
	 * Null when the SMS input is hidden, unless a widget was set through setSmsCodeWidget.
	 */
	public InputWidget getSmsCodeInput() {
		return smsCodeInput;
	}
}
