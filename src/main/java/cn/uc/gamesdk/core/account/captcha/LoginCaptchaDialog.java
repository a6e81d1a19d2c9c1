/*
 * Shows a picture-captcha dialog for several account scenes and hands the typed code back through
 * a callback. Sizes, images and colours come from a JSON widget file that is read once and shared
 * by all instances, with built-in defaults when the file is missing or does not parse. The static
 * show builds the dialog and registers it with CaptchaController, and onShowCaptcha builds the
 * views and starts the first fetch. refreshCaptcha disables the submit button and sets a busy flag
 * until showCaptcha receives the image. Submit answers with code 1 and the text, and Back answers
 * with code 2 and null.
 */
package cn.uc.gamesdk.core.account.captcha;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.captcha.CaptchaController;
import cn.uc.gamesdk.core.captcha.CaptchaDialog;
import cn.uc.gamesdk.core.captcha.CaptchaScene;
import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.CaptchaWidgetConfig;
import cn.uc.gamesdk.core.widget.config.EditTextConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCaptchaDialog extends CaptchaDialog {

	private final static String LOG_TAG = "LoginCaptchaDialog";
	/**
	 * Enforced by an InputFilter.LengthFilter in loadConfig, so characters typed or pasted past
	 * the tenth are dropped.
	 */
	private static final int MAX_INPUT_LENGTH = 10;// 验证码输入框最大长度限制
	private static final String BG_IMAGE_PATH = "bg.9.png"; // captcha bg

	/**
	 * Base units; droadjustLayoutSize passes both sizes through DimenUtil.scale before setting
	 * them on the window.
	 */
	private static final int DIALOG_WIDTH = 430;
	private static final int DIALOG_HEIGHT = 250;
	/**
	 * Resolved inside the current rex project by UiRexConfig.openFileInCurrentRexProj.
	 */
	private static final String  CONFIG_PATH = "conf/widgetconf/captcha.json";
	
	/**
	 * 缓存从配置文件中读取的JSONObject
	 */
	private static JSONObject cachedConfigJson = null;
	/**
	 * 登陆界面控件配置数据
	 */
	private AcCaptchaConfig config = null;

	/**
	 * Attached to the captcha picture widget, so tapping the picture logs a stat for the scene and
	 * asks for a new image; scenes not listed skip only the stat.
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (captchaScene) {
			case Reg:// 注册界面获取验证码时更换验证码
				SdkLogger.stat("reg_captcha_refresh", "", "");
				break;
			case Login:// 登陆界面获取验证码时更换验证码
				SdkLogger.stat("login_captcha_refresh", "", "");
				break;
			case SmsCodeLogin: //短信验证码登陆更换验证码
				SdkLogger.stat("smscode_login_captcha_refresh", "", "");
				break;
			case SendSmsCode:
				SdkLogger.stat("send_smscode_captcha_refresh", "", "");
				break;
			case TicketLogin:
				SdkLogger.stat("ticket_login_captcha_refresh", "", "");
				break;
			default:
				break;
			}
			// refreshCaptcha ignores this while an earlier fetch is pending, so repeated taps do
			// not reach super.refreshCaptcha again.
			refreshCaptcha();
		}
	};

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EventTracker.track("LW_CAPTCHA_SUBMIT_B");
			// Trimmed, so input made only of spaces counts as empty.
			String captcha = captchaInput.getText().toString().trim();
			if (StringUtil.isNotEmpty(captcha)) {
				// Code 1 means submitted; this listener does not dismiss the dialog.
				resultCallback.callback(1, captcha);
			} else {
				// Empty input keeps the dialog open and sends nothing to the callback.
				AssetsProvider.showToast("请输入验证码");
			}
		}
	};

	public LoginCaptchaDialog(final Context context, CaptchaScene scene,
			final String hint, final Callback<String> captchaCallback) {
		super(context, hint, captchaCallback);
		// Android needs window features requested before any content is set, and onShowCaptcha
		// sets the content later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(
				DrawableLoader.loadDrawable(context, BG_IMAGE_PATH));
		this.setScene(scene);
		// The return value is dropped; the call runs for its side effects, filling the shared JSON
		// cache and installing the input length filter, and onShowCaptcha loads the config again
		// for its own use.
		loadConfig();
	}
	
	private AcCaptchaConfig loadConfig() {
		// A failed read leaves the cache null, so the next load tries the file again instead of
		// treating it as absent for good.
		if (cachedConfigJson == null) {
			cachedConfigJson = readConfigJson(CONFIG_PATH);
		}
		AcCaptchaConfig conf = null;
		AcCaptchaConfig parsed = null;
		if (cachedConfigJson != null) {
			conf = new AcCaptchaConfig();
			// A null parse result is treated like a missing file and falls through to the
			// defaults.
			parsed = (AcCaptchaConfig) conf.parseJson(cachedConfigJson, conf);
		}
		if(cachedConfigJson != null && parsed != null){
			SdkLogger.debug(LOG_TAG,"initConfig" ,"使用配置文件数据:" + CONFIG_PATH);
		} else {
			// A new object, so nothing from a failed parse survives into the defaults.
			conf = new AcCaptchaConfig();
			ImageViewConfig logoImageView = conf.logoImageViewConfig;
			EditTextConfig captchaEdit = conf.captchaInputConfig;
			CaptchaWidgetConfig captchaWidget = conf.captchaWidgetConfig;
			ButtonConfig captchaButton = conf.buttonConfig;
			// Defaults are base values before resolutionAdapt: the input row sits at top margin 70
			// with height 66, so it ends at 136, and the 380 by 60 button at top margin 150 starts
			// below it.
			conf.logoImageViewConfig.bgNormalPath = "logo.png";
			conf.logoImageViewConfig.height = 45;
			conf.logoImageViewConfig.width = 80;
			conf.logoImageViewConfig.leftMargin = 160;
			conf.logoImageViewConfig.topMargin = 10;
			conf.logoImageViewConfig.src = "logo.png";
			captchaEdit.height = 66;
			captchaEdit.width = 170;
			captchaEdit.topMargin = 70;
			captchaEdit.bgColor = "#ffffff";
			captchaEdit.textSize = 24;
			captchaEdit.bgNormalPath = "input_bg.9.png";
			captchaEdit.bgFocusPath = "input_bg.9.png";
			captchaWidget.width = 130;
			captchaWidget.height = 66;
			captchaWidget.topMargin = 70;
			captchaWidget.leftMargin = 9;
			captchaWidget.textConfig.leftMargin = 9;
			captchaWidget.textConfig.topMargin = 9;
			captchaWidget.textConfig.bottomMargin = 9;
			captchaWidget.textConfig.width = 99;
			captchaWidget.textConfig.textSize = 21;
			captchaWidget.textConfig.textColor = "#a0a0a0";
			captchaWidget.buttonConfig.width = 36;
			captchaWidget.buttonConfig.height = 36;
			captchaWidget.buttonConfig.leftMargin = 9;
			captchaWidget.buttonConfig.topMargin = 9;
			captchaWidget.buttonConfig.bgNormalPath = "refresh.png";
			captchaWidget.buttonConfig.bgFocusPath = "refreshing.png";
			captchaWidget.bgNormalPath = "input_bg.9.png";
			captchaWidget.bgFocusPath = "input_bg.9.png";
			captchaButton.width = 380;
			captchaButton.height = 60;
			captchaButton.bgNormalPath = "btn_orange.9.png";
			captchaButton.bgFocusPath = "btn_orange_press.9.png";
			captchaButton.bgDisablePath = "btn_black_press.9.png";
			captchaButton.topMargin = 150;
			captchaButton.textColor = "#ffffffff";
			captchaButton.disableTextColor = "#a0a0a0";
			captchaButton.text = "确定";
			captchaButton.textSize = 18;
			SdkLogger.debug(LOG_TAG,"initConfig" ,"使用默认配置");
		}
		// Runs on both the file path and the default path, so all values are adapted to the screen
		// in one place.
		conf.resolutionAdapt();
		captchaInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				MAX_INPUT_LENGTH) });// 设置输入框输入的组后一个字符的长度，即为输入最大长度
		return conf;
	}
	
	/**
	 * Returns null when the file cannot be opened, read or parsed; each exception is logged, and
	 * the stream is closed in finally on every path.
	 */
	protected JSONObject readConfigJson(String confPath) {	
		InputStream cfgIStream = null;
		String configTxt = null;
		JSONObject loginButtonObjs = null;
		try {
			cfgIStream = UiRexConfig.openFileInCurrentRexProj(confPath);
			// A null stream leaves the result null, with nothing logged.
			if (cfgIStream != null) {
				configTxt = IoUtil.readString(cfgIStream);
				loginButtonObjs = new JSONObject(configTxt);
				SdkLogger.debug(LOG_TAG,"readConfigJson" ,"读取控件配置文件并转json成功:" + confPath);
			}
		} catch (IOException e) {
			SdkLogger.error(LOG_TAG, "readConfigJson" , "找不到控件配置文件:" + confPath);
		} catch (JSONException e) {
			SdkLogger.error(LOG_TAG, "readConfigJson" , "转json异常:" + confPath);
		} finally {
			IoUtil.closeQuietly(cfgIStream);
		}
		return loginButtonObjs;
	}

	@Override
	protected void onShowCaptcha() {
		// Reloaded on each show; showCaptcha and refreshCaptcha read this field, so they rely on
		// it being set here before they run.
		config = loadConfig();
		FrameLayout rootLayout = new FrameLayout(context);
		// Children share one FrameLayout and are placed only by horizontal centring plus their own
		// topMargin, so their vertical order depends entirely on the configured margins.
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,Gravity.TOP|Gravity.LEFT);
		if(config.logoImageViewConfig.visibile){//logo
			Drawable logoDrawable = DrawableLoader.loadDrawable(context, config.logoImageViewConfig.bgNormalPath);
			// The base class's captchaImage view is reused to show the logo as its background.
			captchaImage.setBackgroundDrawable(logoDrawable);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(config.logoImageViewConfig.width,config.logoImageViewConfig.height,Gravity.CENTER_HORIZONTAL);
			imageParams.topMargin = config.logoImageViewConfig.topMargin;
			rootLayout.addView(captchaImage,imageParams);//logo部分默认topMargin
		}
		if (config.titleConfig.visibile) {// 提示文字
			// A new TextView replaces whatever captchaHint held, and its text is parsed as HTML
			// from the title config.
			captchaHint = new TextView(context);
			FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
			hintParams.topMargin = config.titleConfig.topMargin;
			captchaHint.setText(HtmlUtil.fromHtml(config.titleConfig.text));
			captchaHint.setTextSize(DimenUtil.scaleTextSize(config.titleConfig.textSize, DimenUtil.getScreenRatio()));
			captchaHint.setTextColor(ColorUtil.parseColor(config.titleConfig.textColor));
			rootLayout.addView(captchaHint,hintParams);
		}
		LinearLayout captchaLayout = new LinearLayout(context);
		captchaLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The row takes its width from the button config and its height from the input config. For
		// example, a 380-wide row with a 170 input and a 130 captcha with a 9 left margin and no
		// other margins leaves 71, which the equal 1.0 weights split between the two.
		FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(config.buttonConfig.width,config.captchaInputConfig.height,Gravity.CENTER_HORIZONTAL);
		inputParams.topMargin = config.captchaInputConfig.topMargin;
		
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(config.captchaInputConfig.width,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
		editParams.leftMargin = config.captchaInputConfig.leftMargin;
		editParams.gravity = Gravity.LEFT;
		DrawableLoader.setStateBackground(captchaInput, config.captchaInputConfig.bgNormalPath, config.captchaInputConfig.bgFocusPath);
		captchaInput.setPadding(15, 0, 0, 0);
		captchaInput.setSingleLine();
		captchaInput.setHint("请输入验证码");
		captchaInput.setGravity(Gravity.CENTER_VERTICAL);
		captchaInput.setTextSize(DimenUtil.scaleTextSize(config.captchaInputConfig.textSize, DimenUtil.getScreenRatio()));
		// Stops the keyboard from switching to full-screen extract mode, so the dialog stays in
		// view while typing.
		captchaInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
				| EditorInfo.IME_FLAG_NO_FULLSCREEN);
		captchaLayout.addView(captchaInput,editParams);
		
		captchaView.applyConfig(config.captchaWidgetConfig);
		
		LinearLayout.LayoutParams captchaParams = new LinearLayout.LayoutParams(config.captchaWidgetConfig.width,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
		DrawableLoader.setStateBackground(captchaView, config.captchaWidgetConfig.bgNormalPath, config.captchaWidgetConfig.bgFocusPath);
		captchaParams.leftMargin = config.captchaWidgetConfig.leftMargin;
		captchaParams.rightMargin = config.captchaWidgetConfig.rightMargin;
		captchaParams.gravity = Gravity.RIGHT;
		captchaLayout.addView(captchaView, captchaParams);
		rootLayout.addView(captchaLayout, inputParams);
		// The button starts with the enabled look, but the refreshCaptcha call at the end switches
		// it to the disabled look until an image arrives.
		actionButton.setTextColor(ColorUtil.parseColor(config.buttonConfig.textColor));
		DrawableLoader.setStateBackground(actionButton, config.buttonConfig.bgNormalPath, config.buttonConfig.bgFocusPath);
		FrameLayout.LayoutParams buttonParams2 = new FrameLayout.LayoutParams(config.buttonConfig.width, config.buttonConfig.height,Gravity.CENTER_HORIZONTAL);
		buttonParams2.topMargin = config.buttonConfig.topMargin;
		buttonParams2.leftMargin = config.buttonConfig.leftMargin;
		buttonParams2.rightMargin = config.buttonConfig.rightMargin;
		actionButton.setText(config.buttonConfig.text);
		actionButton.setTextSize(DimenUtil.scaleTextSize(config.buttonConfig.textSize, DimenUtil.getScreenRatio()));
		rootLayout.addView(actionButton,buttonParams2);
		setContentView(rootLayout, rootParams);
		
		// Runs after setContentView and overrides the window size whatever the content measures.
		droadjustLayoutSize();
		
		// Listeners are attached once the views exist, and refreshCaptcha comes last because it
		// reads config and the button state.
		captchaView.setOnClickListener(refreshClickListener);
		actionButton.setOnClickListener(submitClickListener);
		refreshCaptcha();
	}

	/**
	 * Centres the window and sizes it to 430 by 250 base units scaled by DimenUtil.
	 */
	private void droadjustLayoutSize() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		
		lp.width = DimenUtil.scale(DIALOG_WIDTH);
		lp.height = DimenUtil.scale(DIALOG_HEIGHT);
		window.setAttributes(lp);
	}

	@Override
	protected void showCaptcha(Drawable bitmap) {
		SdkLogger.debug(LOG_TAG,"setCaptcha","set captcha");
		captchaView.setCaptchaDrawable(bitmap);
		// A null image leaves the button disabled, but refreshed is still cleared below, so
		// tapping the picture can retry.
		if(bitmap !=null){
			DrawableLoader.setStateBackground(actionButton, config.buttonConfig.bgNormalPath, config.buttonConfig.bgFocusPath);//enable
			actionButton.setTextColor(ColorUtil.parseColor(config.buttonConfig.textColor));
			actionButton.setEnabled(true);
		}
		refreshed = false;
	}

	@Override
	public void refreshCaptcha() {
		// refreshed is a busy flag: it is true from here until showCaptcha clears it.
		if (refreshed) {
			SdkLogger.debug(LOG_TAG, "refreshCaptcha", "refreshing captcha,wait for a moment");
			return;
		}
		refreshed = true;
		// Clears any earlier answer, because it was typed for the previous picture.
		captchaInput.setText("");
		captchaView.showRefreshing();
		actionButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, config.buttonConfig.bgDisablePath));//disable
		actionButton.setTextColor(ColorUtil.parseColor(config.buttonConfig.disableTextColor));
		actionButton.setEnabled(false);
		// The base class does the fetch; in this class only showCaptcha sets refreshed back to
		// false.
		super.refreshCaptcha();
	}

	@Override
	public void onBackPressed() {
		switch (captchaScene) {
		case Reg:
			SdkLogger.stat("reg_captcha_dialog_cancel", "", "");
			break;
		case Login:
			SdkLogger.stat("login_captcha_dialog_cancel", "", "");
			break;
		case SmsCodeLogin:
			SdkLogger.stat("smscode_login_captcha_dialog_cancel", "", "");
			break;
		case SendSmsCode:
			SdkLogger.stat("send_smscode_captcha_dialog_cancel", "", "");
			break;
		case TicketLogin:
			SdkLogger.stat("ticket_login_captcha_dialog_cancel", "", "");
			break;
		default:
			break;
		}
		// Code 2 with a null value reports a cancel to the caller before the default back handling
		// runs.
		resultCallback.callback(2, null);
		super.onBackPressed();
	}

	/**
	 * 弹出图片验证码对话框，输入的验证码经captchaCallback返回
	 */
	public static LoginCaptchaDialog show(CaptchaScene scene, Activity activity, String hint, Callback<String> captchaCallback) {
		LoginCaptchaDialog dialog = new LoginCaptchaDialog(activity, scene, hint, captchaCallback);
		// Kept in a static field of CaptchaController, so each later call replaces the dialog
		// stored there.
		CaptchaController.dialog = dialog;
		dialog.show();
		return dialog;
	}
}
