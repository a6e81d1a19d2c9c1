package cn.uc.gamesdk.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.uc.gamesdk.account.state.AccountState;
import cn.uc.gamesdk.account.ui.drawable.ButtonDrawableFactory;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.gamesdk.dexloader.text.SpannableBuilder;
import cn.uc.gamesdk.dexloader.layout.LayoutUtils;
import cn.uc.gamesdk.account.i18n.LocalizedStrings;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.config.UiConfig;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.CheckBoxConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.EditTextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.ConfigHolder;
import cn.uc.gamesdk.lib.uiconfig.item.ViewConfigItem;
import cn.uc.gamesdk.stats.model.LoginPointModel;

/**
 * 手机号登录View
 */
@ViewConfig
public class PhoneLoginView extends LoginView {
    @TextConfig(name = "title", text = "phone_title+phone_title_tips")
    private ConfigHolder titleConfig;

    // 输入框
    @InputWidgetConfig(name = "accountInput",
            rightButtonConfig = @ButtonConfig(bgNormalPath = "input_icon_Arrow.9.png"),
            labelTextViewConfig = @TextConfig(visible = false),
            checkBoxConfig = @CheckBoxConfig(visible = false),
            rightLabelTextViewConfig = @TextConfig(visible = false),
            inputEditTextConfig = @EditTextConfig(inputType = InputType.TYPE_CLASS_PHONE, hint = "tel_num"))
    private ConfigHolder accountInputConfig;

    // 密码框
    @InputWidgetConfig(name = "passwordInput",
            rightButtonConfig = @ButtonConfig(bgFocusPath = "roundShape", bgNormalPath = "roundShape", width = 80, text = "get_dync_code", textColor = "#ff8300"),
            labelTextViewConfig = @TextConfig(visible = false),
            checkBoxConfig = @CheckBoxConfig(visible = false),
            rightLabelTextViewConfig = @TextConfig(visible = false),
            inputEditTextConfig = @EditTextConfig(inputType = InputType.TYPE_CLASS_NUMBER, hint = "sms_code"))
    private ConfigHolder passwordInputConfig;

    // 主功能按钮
    @ButtonConfig(name = "mainActionBtn", text = "enter_game")
    private ConfigHolder mainActionConfig;

    // 第三方登陆入口
    @ViewConfig(name = "thirdParty",
            height = 27,
            width = -2,
            leftMargin = 5)
    protected ThirdPartyLoginView thirdPartyView;

    public PhoneLoginView(Context context, UiConfig configView) {

        super(context, configView);
        // 绑定输入框部分点击事件
        bindClickListeners();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // 账号栏按删除键时，同时清空密码栏
        accountInput.editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    passwordInput.editText.setText("");
                }
                return false;
            }
        });
        passwordInput.editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 回车登录
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    mainActionButton.performClick();
                }
                return false;
            }
        });

        passwordInput.editText
                .setOnClickListener(PhoneLoginView.this);
        passwordInput.editText
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        passwordInput.editText.setText("");
                        getStateHolder().inputActive.set(true);
                        if (event.getAction() == MotionEvent.ACTION_UP && !v.isFocused()) {
                            v.performClick();
                        }
                        return false;
                    }
                });
    }

    @Override
    public void attachViews() {
        super.attachViews();
        thirdPartyView.attach(getStateHolder());
    }

    @Override
    public void bindInputView(View view, ViewConfigItem t) {
        super.bindInputView(view, t);
        if (null != passwordInput
                && view == passwordInput.rightButton) {
            Drawable normalDrawable = ButtonDrawableFactory
                    .getInstance().getDrawable(ButtonDrawableFactory.ButtonColor.ORANGE);
            LayoutUtils.setBackground(
                    passwordInput.rightButton, normalDrawable);
        }
    }

    @Override
    protected boolean handleViewClick(final View view, String configName) {
        // 标题分两段显示
        if (view == title) {
            String[] texts = configName.split("\\+");
            if (texts.length == 2) {
                String title = texts[0];
                String phone = texts[1];
                title = LocalizedStrings.getInstance().getString(title);
                phone = LocalizedStrings.getInstance().getString(phone);
                SpannableString spannableString = SpannableBuilder
                        .of("| ").append(title).color(Color.parseColor("#fcfcfc"))
                        .size(16).append(phone).color(Color.parseColor("#939393"))
                        .size(12).build();
                this.title.setText(spannableString);
                return true;
            }
        }
        return super.handleViewClick(view, configName);
    }

    /**
     * 解除注册的事件侦听
     */
    @Override
    public void unbindViews() {
        super.unbindViews();
        thirdPartyView.detach(getStateHolder());
    }

    @Override
    protected void syncInputTexts() {
        AccountState stateHolder = getStateHolder();
        String accountText, passwordText;
        if (accountInput != null && accountInput.editText != null) {
            accountText = accountInput.editText
                    .getText().toString();

        } else {
            accountText = "";
        }
        if (passwordInput != null && passwordInput.editText != null) {
            passwordText = passwordInput.editText
                    .getText().toString();

        } else {
            passwordText = "";
        }
        stateHolder.accountField.set(accountText);
        stateHolder.passwordField.set(passwordText);
    }

    @Override
    protected void addActionLayout(Context context) {
        actionLayout = new LinearLayout(context);
        contentLayout.addView(actionLayout);
        mainActionButton = new Button(context);
        actionLayout.addView(mainActionButton);
    }

    /* 底部按钮区 */
    @Override
    protected void createBottomArrows(Context context) {
        bottomLayout = new FrameLayout(context);
        contentLayout.addView(bottomLayout);
        thirdPartyView = new ThirdPartyLoginView(context,
                this, 3);
        thirdPartyView.setCompact(true);
        FrameLayout.LayoutParams lp = LayoutUtils.newWrapParams();
        lp.gravity = Gravity.LEFT;
        thirdPartyView.setLayoutParams(lp);
        bottomLayout.addView(thirdPartyView);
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
            forwardData.put(ThirdPartyLoginView.KEY_LOGIN_TYPE, 3);
        }
        // 发送验证码
        else if (v == passwordInput.rightButton) {
            eventCode = 93;
            syncInputTexts();
        }

        // 账号栏右侧按钮
        else if (v == accountInput.rightButton) {
            eventCode = 96;
        }

        else if (v == secondaryActionButton) {
            eventCode = 97;
            pointId = model.confirmPoint;
        }

        // 清除
        else if (v == passwordInput.editText) {
            v.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL, 0));
            eventCode = 98;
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

    @Override
    public boolean forwardEvent(int eventCode, EventData eventData) {
        int loginType = (Integer) eventData.get(ThirdPartyLoginView.KEY_LOGIN_TYPE,
                Integer.valueOf(-1));
        int pointId = -1;
        LoginPointModel model = getAccountConfig();
        switch (loginType) {
            case 0:
                pointId = model.verifyPoint;
                break;
            case 301:
                pointId = model.cancelPoint;
                break;
            case 302:
                pointId = model.skipPoint;
                break;
            case 303:
                pointId = model.retryPoint;
                break;
        }
        // 发送打点事件
        if (pointId != -1) {
            Statistics.record(pointId);
        }
        return super.forwardEvent(eventCode, eventData);
    }
}
