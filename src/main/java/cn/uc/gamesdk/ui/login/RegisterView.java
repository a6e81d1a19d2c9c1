package cn.uc.gamesdk.ui.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.uc.gamesdk.account.state.AccountState;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.config.UiConfig;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.StatEvent;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.CheckBoxConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.EditTextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.ConfigHolder;
import cn.uc.gamesdk.stats.model.LoginPointModel;

/**
 * 注册界面View
 */
@ViewConfig
public class RegisterView extends LoginView implements CompoundButton.OnCheckedChangeListener {
    // 左下角的箭头
    @TextConfig(name = "leftBottomArrow", text = "return_login", leftPadding = 0, rightPadding = 0, bgFocusPath = "", bgNormalPath = "")
    private ConfigHolder leftArrowConfig;

    // 右下角的箭头
    @TextConfig(name = "rightBottomArrow", text = "registe_license", leftPadding = 0, rightPadding = 0,
            icon = "", bgFocusPath = "", bgNormalPath = "")
    private ConfigHolder registerLicenseConfig;

    // 标题
    @TextConfig(name = "title", text = "quick_reg")
    private ConfigHolder titleConfig;

    // 账号输入框
    @InputWidgetConfig(name = "accountInput",
            checkBoxConfig = @CheckBoxConfig(bgNormalPath = "switch_on.png", bgFocusPath = "switch_off.png", width = 40, height = 22),
            rightButtonConfig = @ButtonConfig(visible = false),
            labelTextViewConfig = @TextConfig(visible = false),
            rightLabelTextViewConfig = @TextConfig(visible = false),
            inputEditTextConfig = @EditTextConfig(hint = "register_input_psd_hint", inputType = 208))
    private ConfigHolder accountInputConfig;

    // 验证码输入框
    @InputWidgetConfig(name = "passwordInput",
            rightButtonConfig = @ButtonConfig(bgColor = "#00000000", width = 90, height = 30),
            labelTextViewConfig = @TextConfig(visible = false),
            rightLabelTextViewConfig = @TextConfig(visible = false),
            checkBoxConfig = @CheckBoxConfig(visible = false),
            inputEditTextConfig = @EditTextConfig(hint = "register_input_captcha_hint", inputType = InputType.TYPE_CLASS_TEXT))
    private ConfigHolder passwordInputConfig;

    // 主功能按钮
    @ButtonConfig(name = "mainActionBtn", text = "login")
    private ConfigHolder mainActionConfig;

    public RegisterView(Context context, UiConfig configView) {
        super(context, configView);
        // 注册显示密码开关事件
        accountInput.checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * 验证码按钮显示加载图
     */
    private void showCaptchaLoading() {
        Drawable normalDrawable = DrawableLoader
                .load("conf/loading_circle.png");
        passwordInput.rightButton.setBackgroundDrawable(normalDrawable);
    }

    @Override
    public void attachViews() {
        super.attachViews();
        // 绑定验证码输入控件
        AccountState stateHolder = getStateHolder();
        stateHolder.captchaWidget.bind(passwordInput);
        if (passwordInput != null) {

            // 验证码图片按钮
            stateHolder.captchaImage.bind(passwordInput.rightButton);

            // 验证码
            stateHolder.passwordField.unbind(passwordInput.editText);

            stateHolder.inputActive.set(true);

            // 验证码输入框
            stateHolder.captchaField.bind(passwordInput.editText);
        }

        // 账号
        if (accountInput != null) {
            stateHolder.passwordField.bind(accountInput.editText);
        }
    }

    @Override
    protected void addActionLayout(Context context) {
        actionLayout = new LinearLayout(context);
        contentLayout.addView(actionLayout);
        mainActionButton = new Button(context);
        actionLayout.addView(mainActionButton);
    }

    @Override
    public void unbindViews() {
        super.unbindViews();
        // 解除绑定
        AccountState stateHolder = getStateHolder();
        stateHolder.captchaWidget.unbind(passwordInput);

        if (passwordInput != null) {
            stateHolder.captchaImage.unbind(passwordInput.rightButton);

            stateHolder.captchaField.unbind(passwordInput.editText);
        }

        // 账号
        if (accountInput != null) {
            stateHolder.passwordField.unbind(accountInput.editText);
        }
    }

    @Override
    protected void syncInputTexts() {
        AccountState stateHolder = getStateHolder();
        if (accountInput != null && accountInput.editText != null) {
            stateHolder.passwordField.set(accountInput.editText
                    .getText().toString());

        }
        if (passwordInput != null && passwordInput.editText != null) {
            stateHolder.captchaField.set(passwordInput
                    .editText.getText()
                    .toString());

        }
    }

    /**
     * 显示和隐藏密码的CheckBox被改变时执行的事件
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TransformationMethod tm = isChecked ? PasswordTransformationMethod
                .getInstance() : HideReturnsTransformationMethod.getInstance();
        accountInput.editText.setTransformationMethod(tm);
        // 打点
        int pointId = getAccountConfig().tokenPoint;
        EventTracker.track(new StatEvent(pointId, 3, isChecked ? 0 : 1));
    }

    @Override
    public void onClick(View v) {
        EventData forwardData = EventData.obtain();
        int eventCode = -1, pointId = 0;
        LoginPointModel model = getAccountConfig();

        // OK 按钮
        if (v == mainActionButton) {

            // 同步输入文本
            syncInputTexts();

            eventCode = 25;
        }
        // 切换到登录界面
        else if (v == secondaryActionButton) {
            eventCode = 97;
            pointId = model.confirmPoint;
        }
        // 注册协议点击
        else if (v == rightBottomArrow) {
            eventCode = 95;
        }
        else if (v == leftBottomArrow) {
            eventCode = 16;
            pointId = model.finishPoint;
        }
        // 验证码按钮点击
        else if (v == passwordInput.rightButton) {
            eventCode = 94;
            showCaptchaLoading();
        }

        if (eventCode != -1) {
            listener.forwardEvent(eventCode, forwardData);
        }

        forwardData.recycle();

        // 打点
        if (pointId != 0) {
            Statistics.record(pointId);
        }
    }

}
