/*
 * Builds and drives a fixed-size form with absolutely positioned parts that asks a user to
 * complete account details. It has a logo, an optional title and greeting strip, and a white
 * column holding optional ucid, login-name and password inputs, divider lines and an indicator
 * strip. Below that come a hidden alarm banner, an optional tips view and a bottom button. The
 * constructor stores the config and calls buildLayout once, which creates each child from the
 * config's sizes, margins, colors and asset paths; a widget whose config is not visible stays
 * null. Callers then fill and read the form through setters and getters, attach listeners, show or
 * hide the alarm, and call release to detach the password watcher and the button listener.
 */
package cn.uc.gamesdk.core.account.widget.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.widget.config.InitLoginInfoLayoutConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.ShapeLinearLayout;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.InputWidget;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

import java.util.HashMap;

@SuppressWarnings("rawtypes")
public class InitLoginInfoLayout extends BaseDialogLayout {

    private ImageView logoImage;
    private TextView titleView;
    private TextView greetingView;
    private TextView alarmView;
    private ShapeLinearLayout alarmContainer;
    private TextView tipsView;
    private InputWidget ucidInput;
    private InputWidget loginNameInput;
    private InputWidget passwordInput;
    private ImageView indicatorView;
    private cn.uc.gamesdk.core.widget.shape.ButtonView button;
    private InitLoginInfoLayoutConfig config;
    private HashMap drawableCache;

    private View.OnFocusChangeListener focusListener;
    /**
     * Chooses which form the next toggleGreeting call produces: true gives the shortened name,
     * false gives the full name with the arrow icon; each toggle flips it.
     */
    private Boolean truncated = true;
    private String accountName;
    /**
     * Attached to the greeting view only by setAccountName, and only for names longer than five
     * characters, so a tap switches between the short and full greeting.
     */
    private View.OnClickListener expandListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleGreeting();
        }
    };
    /**
     * Kept so release can remove the same watcher instance that setPasswordTextWatcher added.
     */
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;

    private static final String TAG = "InitLoginInfoLayout";

    public InitLoginInfoLayout(Activity context, int themeResId,
            InitLoginInfoLayoutConfig config) {
        super(context, themeResId);
        this.config = config;
        // Maps an asset path to its loaded Drawable, so buildLayout and setIndicatorImage load
        // each indicator image once and reuse it afterwards.
        this.drawableCache = new HashMap();
        // Builds every child view now, so the setters below can be used right after construction;
        // which fields are non-null depends on the visibile flags in the config.
        buildLayout();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void setPasswordMasked(boolean flag) {
        if(passwordInput != null) {
            if(flag) {
                // 0x81 is the platform's text class combined with the password variation, so
                // characters are masked; unmasked mode below uses plain text class 1 and greys the
                // text.
                passwordInput.getEditText().setInputType(0x81);
                passwordInput.getEditText().setTextColor(ColorUtil.parseColor("#000000"));
            } else {
                passwordInput.getEditText().setInputType(1);
                passwordInput.getEditText().setTextColor(ColorUtil.parseColor("#a7a7a7"));
            }
        }
    }

    public void setLoginNameHint(String loginNameHint) {
        // Null or empty hints are ignored and the current hint is left as it is.
        if(StringUtil.isNotEmpty(loginNameHint)) {
            loginNameInput.getEditText().setHint(loginNameHint);
        }
    }

    public void setInputFocusListener(View.OnFocusChangeListener listener) {
        // One listener is shared by both fields, so it must check the View argument to tell the
        // login name from the password.
        if (loginNameInput != null && loginNameInput.getEditText() != null) {
            loginNameInput.getEditText().setOnFocusChangeListener(listener);
        }
        if (passwordInput != null && passwordInput.getEditText() != null) {
            passwordInput.getEditText().setOnFocusChangeListener(listener);
        }
    }

    public void setPassword(String password) {
        if (passwordInput != null) {
            passwordInput.getEditText().setText(password);
        }
    }

    private void toggleGreeting() {
        String currentText;
        if (truncated) {
            // Keeps the first four characters and adds an ellipsis, so a name such as "abcdefg"
            // shows as "abcd...". The name must be at least four characters long; setAccountName
            // only gets here for names longer than five.
            String name = this.accountName.substring(0, 4) + "...";

            currentText = "亲爱的<font color='#ffffff'>"
                    + "<u>"
                    + name
                    + "</u>"
                    + "</font>，请完善以下账号信息。";
            greetingView.setText(HtmlUtil.fromHtml(currentText));
            // The truncated form shows no arrow, so any compound drawable left from the expanded
            // form is cleared.
            greetingView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        } else {
            // The expanded form shows the whole name but without the closing request sentence that
            // the truncated form appends.
            currentText = "亲爱的<font color='#ffffff'>"
                    + this.accountName + "</font>";
            greetingView.setText(HtmlUtil.fromHtml(currentText));
            BitmapDrawable ds = (BitmapDrawable) DrawableLoader
                    .loadDrawable(context, "loginup_icon_arrow.png");
            Bitmap b = ds.getBitmap();
            int bw = b.getWidth();
            int bh = b.getHeight();
            // Scales the arrow so its height matches the greeting strip. Example: a strip height
            // of 40 and a 20x20 bitmap give zoom 2.0 and a 40x40 icon.
            float zoom = (float) config.titleHintsConfig.height / bh;
            Matrix matrix = new Matrix();
            matrix.postScale(zoom, zoom);
            // The 180 degree turn is applied after scaling, so the arrow points the opposite way
            // from the asset while keeping the scaled size.
            matrix.postRotate(180);
            Bitmap result = Bitmap.createBitmap(b, 0, 0, bw, bh, matrix, true);
            BitmapDrawable drawable = new BitmapDrawable(result);
            greetingView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
        }
        // Flipped last so the next call, for example the next tap, renders the other form.
        truncated = truncated == true ? false : true;

    }

    public void setPasswordTextWatcher(TextWatcher textWatcher) {
        // The watcher is stored even when there is no password field, so release later tries to
        // remove the same instance.
        this.textWatcher = textWatcher;
        if (passwordInput != null && passwordInput.getEditText() != null) {
            passwordInput.getEditText().addTextChangedListener(textWatcher);
        }
    }

    public void setEditorActionListener(final View.OnClickListener listener) {
        // With IME_NULL on the password field, any editor action there, such as the enter key,
        // acts like a tap on the button. The handler passes the button as the clicked view and
        // returns true to consume the event.
        passwordInput.getEditText().setImeOptions(EditorInfo.IME_NULL);
        passwordInput.getEditText().setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        listener.onClick(button);
                        return true;
                    }
                });
        // The login-name field asks for a Next action, which moves focus to the password field;
        // returning false lets the platform also run its default handling.
        loginNameInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        loginNameInput.getEditText().setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        switch (actionId) {
                        case EditorInfo.IME_ACTION_NEXT:
                            passwordInput.getEditText().requestFocus();
                            break;
                        default:
                            break;
                        }
                        return false;
                    }
                });
    }

    public void setInputClickListener(View.OnClickListener clickListener) {
        if (passwordInput != null && passwordInput.getEditText() != null) {
            passwordInput.getEditText().setOnClickListener(clickListener);
        }
        if (loginNameInput != null && loginNameInput.getEditText() != null) {
            loginNameInput.getEditText().setOnClickListener(clickListener);
        }
    }

    public void setAccountName(final String name) {
        this.accountName = name;
        // The name is inserted into HTML without escaping, so markup characters in it are read as
        // markup by fromHtml.
        String tmpTitle = "亲爱的<font color='#ffffff'>" + name + "</font>"
                + "，请完善以下账号信息。";
        greetingView.setText(HtmlUtil.fromHtml(tmpTitle));

        // Names of up to five characters stay in full and get no click handler. Longer ones become
        // tappable and are switched to the shortened form at once, because truncated starts as
        // true.
        if (this.accountName.length() > 5) {
            greetingView.setOnClickListener(this.expandListener);
            toggleGreeting();
        }
    }

    public void setIndicatorImage(String normalImagePath) {
        Drawable normalImage = null;
        // An empty or null path leaves normalImage null, which clears the indicator image. A
        // non-empty path is loaded once and then served from drawableCache.
        if (StringUtil.isNotEmpty(normalImagePath)) {
            if (drawableCache.containsKey(normalImagePath)) {
                normalImage = (Drawable) drawableCache.get(normalImagePath);
            } else {
                normalImage = DrawableLoader.loadDrawable(context, normalImagePath);
                drawableCache.put(normalImagePath, normalImage);
            }
        }
        indicatorView.setImageDrawable(normalImage);
    }

    public void setLoginNameTextEnabled(String loginName, boolean enabled) {
        if (loginNameInput != null) {
            // The text is set before the enabled state, so a disabled field still shows the given
            // name.
            loginNameInput.getEditText().setText(loginName);
            loginNameInput.getEditText().setEnabled(enabled);
        }
    }

    public void setUcid(String ucid) {
        if (ucidInput != null) {
            ucidInput.getEditText().setText(ucid);
        }
    }

    @Override
    protected void buildLayout() {
        // Children are added to this FrameLayout in order, and later ones draw on top: logo,
        // title, greeting, input column, alarm, tips, then the button.
        rootLayout = new FrameLayout(this.context);
        DrawableLoader.setBackground(rootLayout, this.config.bgNormalPath);
        // The root takes its exact pixel size from config; collapseLoginName later shrinks this
        // height.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                config.width, config.height, Gravity.LEFT | Gravity.TOP);

        // logo栏LayoutParams
        FrameLayout.LayoutParams logoParams;

        // logo
        logoImage = new ImageView(context);
        Drawable logoImageNormal = DrawableLoader.loadDrawable(
                context, config.logoImageViewConfig.bgNormalPath);
        logoImage.setBackgroundDrawable(logoImageNormal);
        // 设置logo栏布局该位置参数
        logoParams = new FrameLayout.LayoutParams(
                config.logoImageViewConfig.width,
                config.logoImageViewConfig.height, Gravity.LEFT);
        logoParams.leftMargin = config.logoImageViewConfig.leftMargin;
        logoParams.topMargin = config.logoImageViewConfig.topMargin;
        rootLayout.addView(logoImage, logoParams);

        // Title, greeting, the individual inputs, tips and the button are created only when their
        // config is visible, so their fields stay null otherwise.
        if (this.config.titleConfig.visibile) {
            // 标题栏
            titleView = new TextView(context);
            // 设置标题栏布局该位置参数
            FrameLayout.LayoutParams titleParams;
            titleParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
            titleParams.leftMargin = config.titleConfig.leftMargin;
            titleParams.topMargin = config.titleConfig.topMargin;
            titleView.setText(HtmlUtil.fromHtml(config.titleConfig.text));
            titleView.setTextSize(DimenUtil.scaleTextSize(config.titleConfig.textSize,
                    DimenUtil.getScale()));
            titleView
                    .setTextColor(ColorUtil.parseColor(config.titleConfig.textColor));
            rootLayout.addView(titleView, titleParams);
        }

        if (this.config.titleHintsConfig.visibile) {
            // 状态提示
            greetingView = new TextView(context);
            // Gravity 0x01 is horizontal centering, and the left margin from config is applied on
            // top of it.
            FrameLayout.LayoutParams statusHintParams = new FrameLayout.LayoutParams(
                    config.titleHintsConfig.width,
                    config.titleHintsConfig.height, 0x01);

            statusHintParams.leftMargin = config.titleHintsConfig.leftMargin;
            statusHintParams.topMargin = config.titleHintsConfig.topMargin;
            if (StringUtil.isNotEmpty(config.titleHintsConfig.bgNormalPath)) {
                Drawable hintsNormalImage = DrawableLoader
                        .loadDrawable(context, config.titleHintsConfig.bgNormalPath);
                greetingView.setBackgroundDrawable(hintsNormalImage);
            }
            // A single line keeps the greeting inside the fixed strip height that toggleGreeting
            // also uses to size the arrow icon.
            greetingView.setMaxLines(1);
            greetingView.setText(HtmlUtil.fromHtml(config.titleHintsConfig.text));
            greetingView.setPadding(config.titleHintsConfig.leftPadding, 0, 0,
                    0);
            greetingView.setTextSize(DimenUtil.scaleTextSize(
                    config.titleHintsConfig.textSize,
                    DimenUtil.getScale()));
            greetingView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            greetingView.setTextColor(ColorUtil
                    .parseColor(config.titleHintsConfig.textColor));
            rootLayout.addView(greetingView, statusHintParams);
        }

        // 输入widgets栏LayoutParams
        FrameLayout.LayoutParams widgetsParams;
        // The same 1-pixel-high divider params, with 2-pixel side margins, are shared by both
        // divider lines added below.
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 1, 1);
        // 输入widgets
        ShapeLinearLayout inputLayout = new ShapeLinearLayout(
                context, 0x01);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        // The column's width comes from the login-name config but its top margin from the ucid
        // config, so both configs must be filled even when one widget is hidden.
        widgetsParams = new FrameLayout.LayoutParams(
                this.config.loginNameInputWidgetConf.width,
                FrameLayout.LayoutParams.WRAP_CONTENT, 0x01);
        widgetsParams.topMargin = this.config.ucidInputWidgetConfig.topMargin;
        inputLayout.setBackgroundColor(Color.WHITE);
        lineLayoutParams.setMargins(2, 0, 2, 0);
        if (this.config.ucidInputWidgetConfig.visibile) {
            // ucid登陆显示ucid
            ucidInput = new InputWidget(
                    context, config.ucidInputWidgetConfig);
            LinearLayout.LayoutParams ucidInputParams = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    config.ucidInputWidgetConfig.height,
                    1);
            ucidInput.setInputTextSize(DimenUtil.scaleTextSize(
                    config.ucidInputWidgetConfig.inputEditTextConfig.textSize,
                    DimenUtil.getScale()));
            // The ucid field is display-only; setUcid fills it by code.
            ucidInput.getEditText().setEnabled(false);
            inputLayout.addView(ucidInput,
                    ucidInputParams);
        }
        if (this.config.loginNameInputWidgetConf.visibile) {
            // 用户名
            loginNameInput = new InputWidget(
                    context, config.loginNameInputWidgetConf);
            LinearLayout.LayoutParams loginInputParams = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    config.loginNameInputWidgetConf.height, 1);
            loginNameInput.setInputTextSize(DimenUtil.scaleTextSize(
                    config.loginNameInputWidgetConf.inputEditTextConfig.textSize,
                    DimenUtil.getScale()));
            // Each divider line is added just before its input row, so it separates that row from
            // whatever sits above it in the column.
            TextView lineView0 = new TextView(context);
            lineView0.setBackgroundColor(ColorUtil.parseColor("#a0a0a0"));
            inputLayout.addView(lineView0,
                    lineLayoutParams);
            inputLayout.addView(loginNameInput, loginInputParams);
        }
        // 密码
        if (this.config.passwordInputWidgetConf.visibile) {
            LinearLayout.LayoutParams passInputParams = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    this.config.passwordInputWidgetConf.height, 1);
            passwordInput = new InputWidget(
                    context, config.passwordInputWidgetConf);
            passwordInput.setInputTextSize(DimenUtil.scaleTextSize(
                    config.passwordInputWidgetConf.inputEditTextConfig.textSize,
                    DimenUtil.getScale()));
            TextView lineView = new TextView(context);
            lineView.setBackgroundColor(ColorUtil.parseColor("#a0a0a0"));
            inputLayout.addView(lineView,
                    lineLayoutParams);
            inputLayout.addView(passwordInput,
                    passInputParams);
        }
        if (this.config.indicatorConfig.visibile) {
            // The indicator strip is 6 dip high, stretched to the full width with FIT_XY.
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dipToPx(context, 6), 1);

            indicatorView = new ImageView(context);
            Drawable indicatorImage = null;
            if (StringUtil.isNotEmpty(this.config.indicatorConfig.src)) {
                if (drawableCache.containsKey(config.indicatorConfig.src)) {
                    indicatorImage = (Drawable) drawableCache
                            .get(config.indicatorConfig.src);
                } else {
                    indicatorImage = DrawableLoader.loadDrawable(
                            context, config.indicatorConfig.src);
                    drawableCache.put(config.indicatorConfig.src,
                            indicatorImage);
                }
            }
            indicatorView.setImageDrawable(indicatorImage);
            indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);

            indicatorParams.gravity = Gravity.CENTER;
            // The negative bottom margin pulls the strip down by 2 pixels at the bottom of the
            // column.
            indicatorParams.bottomMargin = -2;
            inputLayout.addView(indicatorView, indicatorParams);
        }
        rootLayout.addView(inputLayout, widgetsParams);

        // 警告
        LinearLayout.LayoutParams alarmInputParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 17);
        alarmContainer = new ShapeLinearLayout(
                context, 1);
        alarmContainer.setBackgroundColor(ColorUtil
                .parseColor("#ff5927"));
        alarmView = new TextView(context);
        alarmView.setText(HtmlUtil.fromHtml(this.config.alarmConfig.text));
        alarmView.setTextSize(DimenUtil.scaleTextSize(
                this.config.alarmConfig.textSize, DimenUtil.getScale()));
        alarmView.setGravity(Gravity.CENTER);
        alarmView.setTextColor(ColorUtil.parseColor(this.config.alarmConfig.textColor));
        alarmContainer.addView(alarmView, alarmInputParams);

        FrameLayout.LayoutParams alarmParams = alarmParams = new FrameLayout.LayoutParams(
                this.config.alarmConfig.width,
                this.config.alarmConfig.height, 0x01);

        alarmParams.leftMargin = config.alarmConfig.leftMargin;
        alarmParams.topMargin = config.alarmConfig.topMargin;
        rootLayout.addView(alarmContainer, alarmParams);
        // The alarm starts INVISIBLE rather than GONE, so its reserved frame position stays set
        // and showAlarm only needs to switch visibility.
        alarmContainer.setVisibility(View.INVISIBLE);
        if (this.config.tipsConfig.visibile) {
            // 显示提示
            tipsView = new TextView(context);
            FrameLayout.LayoutParams tipsParams;
            // 提示显示
            Drawable tipsImage = DrawableLoader.loadDrawable(context,
                    this.config.tipsConfig.bgNormalPath);
            tipsView.setBackgroundDrawable(tipsImage);
            // 设置提示布局该位置参数
            tipsParams = new FrameLayout.LayoutParams(
                    this.config.tipsConfig.width,
                    this.config.tipsConfig.height,
                    0x01);
            tipsParams.topMargin = config.tipsConfig.topMargin;
            tipsView.setText(HtmlUtil.fromHtml(this.config.tipsConfig.text));
            tipsView.setTextSize(DimenUtil.scaleTextSize(
                    this.config.tipsConfig.textSize, DimenUtil.getScale()));
            tipsView.setTextColor(ColorUtil.parseColor(this.config.tipsConfig.textColor));
            rootLayout.addView(tipsView, tipsParams);
        }

        if (this.config.buttonConfig.visibile) {
            // 按钮栏
            button = new cn.uc.gamesdk.core.widget.shape.ButtonView(
                    context);
            // 设置按钮栏布局该位置参数
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                    this.config.buttonConfig.width,
                    this.config.buttonConfig.height,
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            button.setTextColor(ColorUtil.parseColor(this.config.buttonConfig.textColor));

            // The button gets a state background built from the normal and focus asset paths.
            DrawableLoader.applyStateBackground(button,
                    this.config.buttonConfig.bgNormalPath,
                    this.config.buttonConfig.bgFocusPath);

            // The button is anchored to the bottom center of the root, so it stays at the bottom
            // when the root height shrinks.
            buttonParams.bottomMargin = config.buttonConfig.bottomMargin;

            button.setText(this.config.buttonConfig.text);
            button.setTextSize(DimenUtil.scaleTextSize(
                    this.config.buttonConfig.textSize,
                    DimenUtil.getScale()));
            rootLayout.addView(button, buttonParams);
        }

        this.addView(rootLayout, rootParams);

        // The whole dialog layout wraps its content, so its size follows the fixed-size root.
        this.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
    }

    @Override
    public BaseConfig getConfig() {
        return this.config;
    }

    /**
     * Returns an empty string, never null, when no login-name field was built.
     */
    public String getLoginName() {
        if (loginNameInput != null) {
            return loginNameInput.getEditText().getText()
                    .toString();
        }
        return "";
    }

    /**
     * Hides the login-name row and shrinks the root height and the alarm's top margin by that
     * row's height. The config object itself is changed, so each call with true subtracts again.
     * Example: a root of 300 and a row of 50 give 250, then 200 on a second call.
     */
    public void collapseLoginName(boolean flag) {
        if (flag) {
            loginNameInput.setVisibility(View.GONE);
            config.height -= config.loginNameInputWidgetConf.height;
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootLayout
                    .getLayoutParams();
            rootParams.height = config.height;
            // Both the new root height and the alarm position must be pushed back through
            // updateViewLayout, because changing config alone does not move views that are already
            // laid out.
            updateViewLayout(rootLayout, rootParams);
            config.alarmConfig.topMargin -= config.loginNameInputWidgetConf.height;
            FrameLayout.LayoutParams alarmParams = (FrameLayout.LayoutParams) alarmContainer
                    .getLayoutParams();
            alarmParams.topMargin = config.alarmConfig.topMargin;
            rootLayout.updateViewLayout(alarmContainer, alarmParams);
        }

    }

    public String getPassword() {
        // Mirrors getLoginName: an empty string when no password field exists.
        if (passwordInput != null) {
            return passwordInput.getEditText().getText()
                    .toString();
        }
        return "";
    }

    public void setPasswordHint(String passwordHint) {
        if(StringUtil.isNotEmpty(passwordHint)) {
            passwordInput.getEditText().setHint(passwordHint);
        }
    }

    public void setPasswordEnabled(boolean flag) {
        if(passwordInput != null) {
            passwordInput.getEditText().setEnabled(flag);
        }
    }

    public void setPasswordTextAndColor(String passWord,
            String colorRgbStr) {
        // The call is skipped when the color is empty; the text itself may be empty. Both go into
        // the input's tip view, not into the password text.
        if(passwordInput != null && StringUtil.isNotEmpty(colorRgbStr)) {
            passwordInput.getTipView().setText(passWord);
            passwordInput.getTipView().setTextColor(
                    ColorUtil.parseColor(colorRgbStr));
        }
    }

    @Override
    public void release() {
        passwordInput.getEditText().removeTextChangedListener(textWatcher);
        button.setOnClickListener(null);
    }

    public void showAlarm(String msg) {
        // An empty message is ignored, leaving the alarm in its current state and text.
        if (StringUtil.isNotEmpty(msg)) {
            alarmView.setText(HtmlUtil.fromHtml(msg));
            alarmContainer.setVisibility(View.VISIBLE);
            alarmContainer.invalidate();
        }
    }

    public void hideAlarm() {
        // INVISIBLE keeps the alarm's frame slot, matching its initial state from buildLayout.
        alarmContainer.setVisibility(View.INVISIBLE);
    }

    public void setQqIconVisible(boolean visible) {
        if (ucidInput != null) {
            // Passing true loads the named icon asset into the label's left slot; false clears
            // that slot.
            ucidInput.labelView.setCompoundDrawablesWithIntrinsicBounds(
                    visible ? DrawableLoader.loadDrawable(context, "qq.png") : null, null, null, null);
        }
    }
}
