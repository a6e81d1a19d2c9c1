/*
 * Builds a login dialog entirely in code from a UCLoginLayoutConfig. Each optional part is created
 * only when its sub-config is visible: logo, title, hints, divider, username and password inputs,
 * tips, register and login buttons, third-party bar, notice label with spinner, and register link.
 * Each part is placed in a FrameLayout by gravity and margins. The constructor stores the config
 * and then runs buildLayout, so every view field is either set or left null before any public
 * method runs. Callers then attach behaviour through the set...Listener methods, fill or read the
 * inputs, and may call loadNotice, which fetches a notice and updates the label, spinner and root
 * height on the UI handler. release clears the key listeners on the inputs and the click listeners
 * on both buttons and the register link.
 */
package cn.uc.gamesdk.core.account.widget.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.widget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.ids.ViewIds;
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

import org.json.JSONObject;

/**
 * UC账号登录界面
 * 
 */
public class LoginLayout extends BaseDialogLayout {
    /**
     * Log tag used by the debug message in loadNotice.
     */
    private static final String TAG = "UCLoginLayout";
    /**
     * Layout description given at construction. buildLayout reads every sub-config from it and may
     * rewrite the two bottom buttons' margins in place.
     */
    private UCLoginLayoutConfig config;
    /**
     * Every view field below stays null when its sub-config is not visible, so each method either
     * null-checks it or needs that part to be shown.
     */
    private ThirdPartyBar thirdPartyView;
    private InputWidget usernameInput;
    private InputWidget passwordInput;

    /**
     * Spinner placed at the notice label's bottom-left corner. It is created only together with
     * the notice label and removed from rootLayout once loadNotice gets a reply.
     */
    private ProgressBar progressBar;

    /**
     * Both buttons share one horizontal row, and Enter in the password field clicks loginButton.
     */
    private ButtonView loginButton;
    private ButtonView regButton;
    private TextView noticeView;
    /**
     * May hold a RoundShapeView instead of a plain TextView, depending on the register background
     * paths.
     */
    private TextView registerView;
    private TextView titleView;
    private TextView tipsView;
    private ImageView logoImage;
    private TextView titleHintsView;

    /**
     * 构造函数
     * @param context
     * @param themeResId
     * @param _config 布局的配置对象
     */
    public LoginLayout(Activity context, int themeResId, UCLoginLayoutConfig _config) {
        // config must be assigned before buildLayout, because buildLayout reads it for every view
        // it creates.
        super(context, themeResId);
        this.config = _config;
        buildLayout();
    }
    /**
     * 创建自定义按钮
     * @param _widgetConf
     */
    private ButtonView createButton(ButtonConfig _widgetConf) {
        // Builds one bottom-row button from its config. Weight 1 with MATCH_PARENT size makes two
        // visible buttons split the row width evenly, less their side margins. The text is parsed
        // as HTML, its size is scaled by the display scale, and the icon is fixed at 30x30 dip.
        ButtonView buttonView = new ButtonView(context);
        // An empty colour string leaves the button's default text colour in place.
        if (StringUtil.isNotEmpty(_widgetConf.textColor)) {
            buttonView.setTextColor(ColorUtil.parseColor(_widgetConf.textColor));
        }
        buttonView.setGravity(_widgetConf.gravity);
        DrawableLoader.setStateBackground(buttonView, _widgetConf.bgNormalPath, _widgetConf.bgFocusPath);
        LinearLayout.LayoutParams btnLayoutPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F);
        btnLayoutPara.weight = 1;
        btnLayoutPara.leftMargin = _widgetConf.leftMargin;
        btnLayoutPara.rightMargin = _widgetConf.rightMargin;
        buttonView.setTextSize(DimenUtil.scaleTextSize(_widgetConf.textSize, DimenUtil.getScale()));
        buttonView.setText(Html.fromHtml(_widgetConf.text));
        buttonView.setPadding(_widgetConf.leftPadding, _widgetConf.topPadding,
                _widgetConf.rightPadding, _widgetConf.bottomPadding);
        buttonView.setLineSpacing(0, 1.1F);
        buttonView.setCompoundDrawablePadding(_widgetConf.iconPadding);
        applyIcon(30, 30, _widgetConf.iconDirection, buttonView, _widgetConf.icon);
        buttonView.setLayoutParams(btnLayoutPara);
        return buttonView;
    }
    /**
     * 根据大小和配置，设置文本框的icon的显示
     * @param width
     * @param height
     * @param direction
     * @param textView
     * @param iconPath
     */
    private void applyIcon(int width, int height, int direction, TextView textView, String iconPath) {
        // Nothing is attached when the path is empty or the drawable fails to load, so the view
        // keeps only its text.
        if (StringUtil.isNotEmpty(iconPath)) {
            Drawable drawable = DrawableLoader.loadDrawable(context, iconPath);
            if (drawable!=null) {
                // setCompoundDrawables takes the drawable's size from its bounds, so the bounds
                // must be set first. Width and height are in dip and converted to px here; for
                // example, 30 dip at density 2 gives a 60x60 px icon.
                drawable.setBounds(0, 0, DimenUtil.dipToPx(getContext(), width),
                        DimenUtil.dipToPx(getContext(), height));
                // Any direction value other than 1, 2 or 3, such as 0 or 4, falls through to the
                // left placement.
                switch (direction) {
                case 1:// 顶部居中显示图标
                    textView.setCompoundDrawables(null, drawable, null, null);
                    break;
                case 3:// 底部居中显示图标
                    textView.setCompoundDrawables(null, null, null, drawable);
                    break;
                case 2:// 右侧居中显示图标
                    textView.setCompoundDrawables(null, null, drawable, null);
                    break;
                default:// 左侧居中显示图标
                    textView.setCompoundDrawables(drawable, null, null, null);
                    break;
                }
            }
        }
    }
    /**
     * 设置返回按钮的监听事件
     * @param callback
     */
    public void setBackKeyListener(final KeyEvent.Callback callback) {
        // Each input is wired only if it was built. Only the first ACTION_DOWN of Back (repeat
        // count 0) is forwarded, so holding the key calls the callback once. Returning false lets
        // the EditText still handle the key itself.
        if (usernameInput != null) {
            usernameInput.getEditText().setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0
                            && keyCode ==KeyEvent.KEYCODE_BACK) {
                        callback.onKeyDown(keyCode, event);
                    }
                    return false;
                }
            });
        }
        if (passwordInput != null) {
            passwordInput.getEditText().setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Same filter as the username field, but Enter here submits by clicking
                    // loginButton, which runs whatever setLoginClickListener attached. With no
                    // login button, Enter is not acted on here.
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        if (keyCode ==KeyEvent.KEYCODE_BACK) {
                            callback.onKeyDown(keyCode, event);
                        } else if (keyCode==KeyEvent.KEYCODE_ENTER && loginButton != null) {
                            loginButton.performClick();
                        }
                    }
                    return false;
                }
            });
        }
    }
    /**
     * 设置注册按钮的监听事件
     * @param _listener
     */
    public void setRegClickListener(OnClickListener _listener) {
        // Does nothing when the register button is hidden by config.
        if (regButton != null) {
            regButton.setOnClickListener(_listener);
        }
    }
    
    public void setUsername(String _account) {
        // Needs the username input to exist; usernameInput is null when its config is not visible.
        usernameInput.getEditText().setText(_account);
    }
    /**
     * 设置第三方按钮的可见性
     * @param _visibility
     */
    public void setThirdPartyVisible(boolean _visibility) {
        // Needs the third-party bar to exist. GONE rather than INVISIBLE, so the hidden bar takes
        // no space.
        thirdPartyView.setVisibility(_visibility ? View.VISIBLE : View.GONE);
    }
    @Override
    public BaseConfig getConfig() {
        // Returns the config given to the constructor, including any button margins buildLayout
        // zeroed.
        return config;
    }
    /**
     * 设置登录按钮的事件监听
     * @param _listener
     */
    public void setLoginClickListener(OnClickListener _listener) {
        // Once setBackKeyListener has run, Enter in the password field also fires this listener
        // through performClick.
        if (loginButton != null) {
            loginButton.setOnClickListener(_listener);
        }
    }

    public void setPassword(String _password) {
        // Needs the password input to exist, which happens only when its config is visible.
        passwordInput.getEditText().setText(_password);
    }

    @Override
    protected void buildLayout() {
        // rootLayout is sized config.width by config.height at the top-left. Children are
        // positioned by gravity plus margins, so each topMargin acts as a vertical offset from the
        // root's top edge.
        rootLayout = new FrameLayout(context);
        DrawableLoader.setBackground(rootLayout, config.bgNormalPath);
        LayoutParams rootLayoutPara = new FrameLayout.LayoutParams(config.width,
                config.height, Gravity.LEFT | Gravity.TOP);
        // logoImage
        if (config.logoImageViewConfig.visibile) {
            logoImage=new ImageView(context);
            // The logo drawable is set as a background, so it stretches to the configured width
            // and height.
            Drawable drawable = DrawableLoader.loadDrawable(context,
                    config.logoImageViewConfig.bgNormalPath);
            logoImage.setBackgroundDrawable(drawable);
            LayoutParams logoImageLayoutPara = new FrameLayout.LayoutParams(
                    config.logoImageViewConfig.width,
                    config.logoImageViewConfig.height, Gravity.LEFT);
            logoImageLayoutPara.leftMargin = config.logoImageViewConfig.leftMargin;
            logoImageLayoutPara.topMargin = config.logoImageViewConfig.topMargin;
            rootLayout.addView(logoImage,logoImageLayoutPara);
        }
        // title
        if (config.titleConfig.visibile){
            titleView = new TextView(context);
            LayoutParams titleViewLayoutPara = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, config.titleConfig.height,
                Gravity.LEFT);
            titleViewLayoutPara.leftMargin = config.titleConfig.leftMargin;
            titleViewLayoutPara.topMargin = config.titleConfig.topMargin;
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            if (StringUtil.isNotEmpty(config.titleConfig.text)) {
                // The title text is parsed as HTML, while hints, tips and notice text are set as
                // plain text.
                titleView.setText(HtmlUtil.fromHtml(config.titleConfig.text));
            }
            titleView.setTextSize(DimenUtil.scaleTextSize(config.titleConfig.textSize, DimenUtil.getScale()));
            if (StringUtil.isNotEmpty(config.titleConfig.textColor)) {
                titleView.setTextColor(ColorUtil.parseColor(config.titleConfig.textColor));
            }
            rootLayout.addView(titleView, titleViewLayoutPara);
        }
        // title hints
        if (config.titleHintsConfig.visibile){
            titleHintsView=new TextView(context);
            LayoutParams titleHintsLayoutPara = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
                Gravity.LEFT);
            titleHintsLayoutPara.leftMargin = config.titleHintsConfig.leftMargin;
            titleHintsLayoutPara.topMargin = config.titleHintsConfig.topMargin;
            titleHintsView.setText(config.titleHintsConfig.text);
            titleHintsView.setTextSize(DimenUtil.scaleTextSize(config.titleHintsConfig.textSize, DimenUtil.getScale()));
            if (StringUtil.isNotEmpty(config.titleHintsConfig.textColor)) {
                titleHintsView.setTextColor(ColorUtil.parseColor(config.titleHintsConfig.textColor));
            }
            rootLayout.addView(titleHintsView, titleHintsLayoutPara);
        }
        // title line
        if (config.titleLineConfig.visibile){
            TextView titleLineView		= new TextView(context);
            // Divider one dip tall under the title; its width comes from config and its only
            // offset is topMargin.
            titleLineView.setBackgroundColor(ColorUtil.parseColor("#20ffffff"));
            LayoutParams titleLineViewLayoutPara = new FrameLayout.LayoutParams(
                config.titleLineConfig.width,DimenUtil.dipToPx(1));
            titleLineViewLayoutPara.setMargins(0, config.titleLineConfig.topMargin, 0, 0);
            rootLayout.addView(titleLineView,titleLineViewLayoutPara);
        }
        // input fields
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams linearLayoutPara = new FrameLayout.LayoutParams(
            config.usernameInputWidgetConf.width, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_HORIZONTAL);
        linearLayoutPara.topMargin = config.usernameInputWidgetConf.topMargin;
        DrawableLoader.setStateBackground(linearLayout, config.usernameInputWidgetConf.bgNormalPath,
                config.usernameInputWidgetConf.bgFocusPath);
        if (config.usernameInputWidgetConf.visibile){
            usernameInput = new InputWidget(context, config.usernameInputWidgetConf);
            usernameInput.setId(ViewIds.USERNAME_INPUT);
            LinearLayout.LayoutParams usernameInputLayoutPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, config.usernameInputWidgetConf.height,
                1.0F);
            // Input text size is scaled by the same display scale as the other labels.
            usernameInput.setInputTextSize(DimenUtil.scaleTextSize(config.usernameInputWidgetConf.inputEditTextConfig.textSize, DimenUtil.getScale()));
            linearLayout.addView(usernameInput,usernameInputLayoutPara);
        }
        // center line
        if (config.passwordInputWidgetConf.visibile) {
            // The separator and the password field are added together, so the separator appears
            // only when the password field does.
            TextView centerLine=new TextView(context);
            LinearLayout.LayoutParams centerLineLayoutPara = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(1), 1);
            centerLineLayoutPara.leftMargin = config.usernameInputWidgetConf.leftMargin;
            centerLineLayoutPara.rightMargin = config.usernameInputWidgetConf.rightMargin;
            centerLine.setBackgroundColor(ColorUtil.parseColor("#e5e5e5"));
            // setMargins overwrites the left and right margins assigned just above, so the
            // separator ends up inset by 2 px on each side whatever the username config says.
            centerLineLayoutPara.setMargins(2, 0, 2, 0);
            linearLayout.addView(centerLine,centerLineLayoutPara);

            LinearLayout.LayoutParams passwordInputLayoutPara =  new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, config.passwordInputWidgetConf.height,
                1.0F);
            passwordInput = new InputWidget(context, config.passwordInputWidgetConf);
            passwordInput.setId(ViewIds.PASSWORD_INPUT);
            passwordInput.setInputTextSize(DimenUtil.scaleTextSize(config.passwordInputWidgetConf.inputEditTextConfig.textSize,
                    DimenUtil.getScale()));
            linearLayout.addView(passwordInput,passwordInputLayoutPara);
        }
        rootLayout.addView(linearLayout, linearLayoutPara);
        // wenzi
        if (config.tipsConfig.visibile){
            tipsView = new TextView(context);
            LayoutParams tipsViewLayoutPara = new FrameLayout.LayoutParams(
                config.tipsConfig.width, config.tipsConfig.height,
                Gravity.CENTER_HORIZONTAL);
            tipsViewLayoutPara.topMargin = config.tipsConfig.topMargin;
            tipsView.setText(config.tipsConfig.text);
            tipsView.setTextSize(DimenUtil.scaleTextSize(config.tipsConfig.textSize, DimenUtil.getScale()));
            if (StringUtil.isNotEmpty(config.tipsConfig.textColor)) {
                tipsView.setTextColor(ColorUtil.parseColor(config.tipsConfig.textColor));
            }
            rootLayout.addView(tipsView, tipsViewLayoutPara);
        }
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        // bottom btn
        if(config.regButtonConfig.visibile&&config.loginButtonConfig.visibile){

        }else{
            // With only one button visible, its inner-side margin is zeroed so it fills the row.
            // This writes into the shared config object.
            config.regButtonConfig.rightMargin=0;
            config.loginButtonConfig.leftMargin=0;
        }
        if (config.regButtonConfig.visibile) {
            regButton = createButton(config.regButtonConfig);
            regButton.setId(ViewIds.REG_BUTTON);
            // Register is added before login, so it sits on the left of the row.
            btnLayout.addView(regButton);
        }
        if (config.loginButtonConfig.visibile) {
            loginButton = createButton(config.loginButtonConfig);
            loginButton.setId(ViewIds.LOGIN_BUTTON);
            btnLayout.addView(loginButton);
        }
        // Row size prefers the login config's width and height and falls back to the register
        // config's. For example, a login width of 0 and a register width of 300 give w = 300.
        int w = 0, h = 0;
        if (config.loginButtonConfig.width > 0) {
            w = config.loginButtonConfig.width;
        } else if (config.regButtonConfig.width > 0) {
            w = config.regButtonConfig.width;
        }
        if (config.loginButtonConfig.height > 0) {
            h = config.loginButtonConfig.height;
        } else if (config.regButtonConfig.height > 0) {
            h = config.regButtonConfig.height;
        }
        // The row is attached only when both w and h are positive. Otherwise the buttons are still
        // created, given ids and wired by the setters, but never shown.
        if (w > 0 && h > 0) {
            LayoutParams btnLayoutPara = new FrameLayout.LayoutParams(w, h,
                    Gravity.CENTER_HORIZONTAL);
            // The top margin follows the same preference: login's if positive, else register's if
            // positive, else 0.
            btnLayoutPara.topMargin = config.loginButtonConfig.topMargin > 0 ?
                    config.loginButtonConfig.topMargin :
                config.regButtonConfig.topMargin > 0 ?
                    config.regButtonConfig.topMargin : 0;
            rootLayout.addView(btnLayout, btnLayoutPara);
        }
        // thirdparty
        if (config.thirdPartyConfig.visibile) {
            // The third-party bar is built from its own config and pinned left with top, left and
            // bottom margins.
            thirdPartyView = new ThirdPartyBar(context, config.thirdPartyConfig);
            LayoutParams thirdPartyLayoutPara = new FrameLayout.LayoutParams(
                config.thirdPartyConfig.width, config.thirdPartyConfig.height,
                Gravity.LEFT);
            thirdPartyLayoutPara.topMargin = config.thirdPartyConfig.topMargin;
            thirdPartyLayoutPara.leftMargin =  config.thirdPartyConfig.leftMargin;
            thirdPartyLayoutPara.bottomMargin = config.thirdPartyConfig.bottomMargin;
            rootLayout.addView(thirdPartyView, thirdPartyLayoutPara);
        }
        // notice
        if (config.noticeConfig.visibile) {
            noticeView = new TextView(context);
            // Only top padding is applied, pushing the label text down inside its configured box.
            noticeView.setPadding(0, config.noticeConfig.topPadding, 0, 0);
            LayoutParams noticeViewLayoutPara = new FrameLayout.LayoutParams(
                config.noticeConfig.width, config.noticeConfig.height,
                Gravity.LEFT);
            noticeViewLayoutPara.leftMargin = config.noticeConfig.leftMargin;
            noticeViewLayoutPara.bottomMargin = config.noticeConfig.bottomMargin;
            noticeViewLayoutPara.topMargin = config.noticeConfig.topMargin;
            noticeView.setText(config.noticeConfig.text);
            noticeView.setTextSize(DimenUtil.scaleTextSize(config.noticeConfig.textSize, DimenUtil.getScale()));
            if (StringUtil.isNotEmpty(config.noticeConfig.textColor)) {
                noticeView.setTextColor(ColorUtil.parseColor(config.noticeConfig.textColor));
            }
            noticeView.setGravity(Gravity.CENTER_VERTICAL);
            rootLayout.addView(noticeView, noticeViewLayoutPara);
            // The spinner is a square as tall as the notice label, sharing its left and bottom
            // margins, and stays until loadNotice removes it.
            progressBar = new ProgressBar(context);
            LayoutParams progressBarLayoutPara = new FrameLayout.LayoutParams(
                config.noticeConfig.height, config.noticeConfig.height,
                Gravity.LEFT | Gravity.BOTTOM);
            progressBarLayoutPara.leftMargin = config.noticeConfig.leftMargin;
            progressBarLayoutPara.bottomMargin = config.noticeConfig.bottomMargin;
            rootLayout.addView(progressBar, progressBarLayoutPara);
        }
        // register
        if (config.registerConfig.visibile) {
            registerView = new TextView(context);
            if(StringUtil.isNotEmpty(config.registerConfig.bgNormalPath)&&StringUtil.isNotEmpty(config.registerConfig.bgFocusPath)){
            	// If either path is the literal "roundShape", a RoundShapeView of the configured
            	// size is swapped in. Any other pair of non-empty paths is loaded as normal and
            	// focused backgrounds. If either path is empty, no background is set.
            	if("roundShape".equals(config.registerConfig.bgNormalPath)||"roundShape".equals(config.registerConfig.bgFocusPath)){
            		RoundShapeView rsv=new RoundShapeView(context);
            		rsv.applyShape(config.registerConfig.width, config.registerConfig.height, 1);
            		// registerView is replaced before any text, colour or listener is applied, so
            		// every setting below lands on the round view.
            		registerView=rsv;
            	}else{
                	DrawableLoader.setStateBackground(registerView, config.registerConfig.bgNormalPath, config.registerConfig.bgFocusPath);
            	}
            }
            LayoutParams registerViewLayoutPara = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, config.registerConfig.height,
                Gravity.RIGHT);
            registerViewLayoutPara.rightMargin = config.registerConfig.rightMargin;
            registerViewLayoutPara.topMargin = config.registerConfig.topMargin;
            registerViewLayoutPara.bottomMargin = config.registerConfig.bottomMargin;
            registerView.setText(config.registerConfig.text);
            registerView.setTextSize(DimenUtil.scaleTextSize(config.registerConfig.textSize, DimenUtil.getScale()));
            // Normal and pressed colours form a state list, so the link changes colour while
            // pressed.
            registerView.setTextColor(ColorStateUtils.createColorStateList(config.registerConfig.textColor,
                    config.registerConfig.textPressColor));
            registerView.setPadding(config.registerConfig.leftPadding,
                    config.registerConfig.topPadding,
                    config.registerConfig.rightPadding,
                    config.registerConfig.bottomPadding);
            registerView.setGravity(Gravity.CENTER);
            registerView.setCompoundDrawablePadding(config.registerConfig.iconPadding);
            // The register icon is fixed at 5x9 dip, unlike the 30x30 dip button icons.
            applyIcon(5, 9, config.registerConfig.iconDirection,
                    registerView, config.registerConfig.icon);
            rootLayout.addView(registerView, registerViewLayoutPara);
        }
        // The root is added after all its children, and the dialog layout itself wraps its content
        // at the top.
        this.addView(rootLayout, rootLayoutPara);
        this.setLayoutParams(new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.TOP));
    }

    public void loadNotice() {
        // No request is made when the notice label is hidden, so noticeView and progressBar, both
        // null in that case, are never touched.
        if (!config.noticeConfig.visibile) {
            SdkLogger.logDebug(TAG, "getGameNotice", "_config.noticeConfig.visibile == false，不发起公告请求");
        }else{
            NoticeCtrl.getNotice(context,new Callback<JSONObject>() {
                @Override
                public void callback(Integer code, JSONObject data) {
                    onNotice(code, data);
                }
                public void onNotice(Integer code, final JSONObject data) {
                    // View changes are posted to SdkConfig.UiHandler rather than made in the
                    // callback. The spinner removal is posted first, so it runs before the label
                    // update posted below.
                    SdkConfig.UiHandler.post(new Runnable() {
                        public void run() {
                        	rootLayout.removeView(progressBar);
                        }
                    });
                    if (data != null) {
                        // Missing keys fall back to an empty title and content, and to no
                        // automatic dialog.
                        final String title = data.optString("title", "");
                        final String content = data.optString("content", "");
                        boolean autoShow = data.optBoolean("showDialog", false);
                        if (autoShow) {
                            // The automatic dialog is shown directly from the callback, not
                            // through UiHandler.
                            NoticeCtrl.showNoticeDialog(context, title, content, 0);
                        }
                        SdkConfig.UiHandler.post(new Runnable() {
                            public void run() {
                                if (noticeView != null) {
                                    // The title is wrapped in underline markup so it reads as a
                                    // link. Tapping it logs a stat and reopens the same title and
                                    // content in a dialog.
                                    noticeView.setText(HtmlUtil.fromHtml("<u>" + title + "</u>"));
                                    noticeView.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            SdkLogger.logStatNoUpload("widget_notice_label_clicked", "", "");
                                            NoticeCtrl.showNoticeDialog(context, title, content,0);
                                        }
                                    });
                                }
                                // The show stat is logged once for each reply that carries data.
                                SdkLogger.logStatNoUpload("widget_notice_label_show", "", "");
                            }
                        });
                    } else {
                        // 当没有公告信息的时候，第三方登录栏向上移动
                        SdkConfig.UiHandler.post(new Runnable() {
                            public void run() {
                                // With no notice data, the root height is cut to the third-party
                                // bar's height plus its top margin plus 18 dip, dropping the space
                                // below the bar. For example, height 100, topMargin 400 and 18 dip
                                // at density 2 (36 px) give 536 px.
                                final LayoutParams rootl = (LayoutParams) rootLayout
                                        .getLayoutParams();
                                rootl.height = config.thirdPartyConfig.height
                                        + config.thirdPartyConfig.topMargin
                                        + DimenUtil.dipToPx(18);
                                rootLayout.setLayoutParams(rootl);
                                rootLayout.invalidate();
                            }
                        });
                    }
                }
            });

        }
    }

    public void setRegisterClickListener(OnClickListener _listener) {
        // Does nothing when the register link is hidden by config.
        if (registerView != null) {
            registerView.setOnClickListener(_listener);
        }
    }

    public void hideUsername() {
        // Hides only the input's right-side button; the username text field itself stays visible.
        if (usernameInput != null) {
            usernameInput.getRightButton().setVisibility(View.GONE);
        }
    }

    public void setPasswordClickListener(OnClickListener _l) {
        if (passwordInput != null) {
            // The right button is null-checked here before the listener is set.
            if (passwordInput.getRightButton()!= null)
            passwordInput.getRightButton().setOnClickListener(_l);
        }
    }

    public String getUsername() {
        // Needs the username input to exist; an empty field yields an empty string.
        return usernameInput.getEditText().getText().toString();
    }

    public void setUsernameClickListener(OnClickListener _l) {
        // Unlike the password variant, this assumes the username input always has a right button.
        if (usernameInput != null) {
            usernameInput.getRightButton().setOnClickListener(_l);
        }
    }

    @Override
    public void release(){
        // Drops the key and click listeners attached by the setters, so the views stop calling
        // back into their owners. After this, Back and Enter in the inputs no longer reach the
        // callback or the login button. Listeners on the input right buttons, the third-party bar
        // and the notice label are left in place.
        if(usernameInput!=null){
            usernameInput.getEditText().setOnKeyListener(null);
        }
        if(passwordInput!=null){
            passwordInput.getEditText().setOnKeyListener(null);
        }
        if(regButton!=null){
            regButton.setOnClickListener(null);
        }
        if(loginButton!=null){
            loginButton.setOnClickListener(null);
        }
        if(registerView!=null){
            registerView.setOnClickListener(null);
        }
    }

    public String getPassword() {
        // Needs the password input to exist; an empty field yields an empty string.
        return passwordInput.getEditText().getText().toString();
    }

    public InputWidget getUsernameInput() {
        // This getter and the three below return null for any part hidden by config.
        return usernameInput;
    }

    public InputWidget getPasswordInput() {
        return passwordInput;
    }


    public ButtonView getRegButton() {
        return regButton;
    }

    public ButtonView getLoginButton() {
        return loginButton;
    }

    /**
     * 第三方登录栏翻页：true 回到“快速登录”提示页，false 显示各平台图标
     */
    public void switchThirdPartyPage(boolean showTip) {
        // Does nothing when the third-party bar was not built.
        if (thirdPartyView != null) {
            thirdPartyView.setSwitchTipVisible(showTip);
        }
    }
}
