/*
 * Specializes the login view for account login: the action row has only the main button, the
 * bottom row puts a third-party login strip on the left and a quick-registration label on the
 * right. ConfigHolder fields reuse names of the base entries to set text keys, hints and button
 * backgrounds. Clicks map to numeric event codes sent to the listener, some also recording a
 * statistics point from LoginPointModel, and forwardEvent records a point by login type before
 * passing events on. Key listeners link the fields: delete in the account field clears the
 * password, and enter in the password field clicks the main button.
 */
package cn.uc.gamesdk.ui.login;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.dexloader.layout.LayoutUtils;
import cn.uc.gamesdk.lib.config.UiConfig;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.uiconfig.ConfigHolder;
import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.CheckBoxConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.EditTextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.gamesdk.stats.model.LoginPointModel;

@ViewConfig(name = "ucLoginNew")
public class UcLoginView extends LoginView {

    /**
     * Built in createBottomArrows and bound to AccountState in attachViews and unbindViews
     * alongside the base bindings.
     */
    @ViewConfig(name = "thirdParty", width = -2, height = 27, leftMargin
            = 5)
    protected ThirdPartyLoginView thirdPartyView;
    /**
     * Holds only settings for the base entry named "title" (text key "uc_login"); it is never a
     * view.
     */
    @TextConfig(name = "title", text = "uc_login")
    private ConfigHolder loginTitle;
    @InputWidgetConfig(name = "accountInput",
            inputEditTextConfig = @EditTextConfig(hint = "uc_login_hints"),
            rightButtonConfig = @ButtonConfig(bgNormalPath = "input_icon_Arrow.9.png"),
            rightLabelTextViewConfig = @TextConfig(visible = false),
            checkBoxConfig = @CheckBoxConfig(visible = false),
            labelTextViewConfig = @TextConfig(visible = false))
    private ConfigHolder accountInputConfig;
    /**
     * Labels the password row's right button "forget_password" and widens it to 90.
     */
    @InputWidgetConfig(name = "passwordInput",
            inputEditTextConfig = @EditTextConfig(hint = "input_password"),
            rightButtonConfig = @ButtonConfig(text = "forget_password", width = 90,
                    bgNormalPath = "btn_white.9.png", bgFocusPath = "btn_white_press.9.png"),
            rightLabelTextViewConfig = @TextConfig(visible = false),
            checkBoxConfig = @CheckBoxConfig(visible = false),
            labelTextViewConfig = @TextConfig(visible = false))
    private ConfigHolder passwordInputConfig;

    @TextConfig(name = "rightBottomArrow", text = "quick_reg")
    private ConfigHolder quickRegLabel;

    @ButtonConfig(name = "mainActionBtn", text = "login")
    private ConfigHolder loginButtonConfig;

    public UcLoginView(Context context, UiConfig listener) {
        super(context, listener);
        // Runs after super, by which point buildViews has created both inputs.
        bindInputListeners();
    }

    private void bindInputListeners() {
        // On the first key-down of delete, not on repeats, the password is cleared; returning
        // false lets the field still delete a character.
        accountInput.editText.setOnKeyListener(new OnKeyListener() {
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
        // Enter goes through the same onClick path as tapping the main button, including
        // syncInputTexts; returning false keeps normal key handling.
        passwordInput.editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    mainActionButton.performClick();
                }
                return false;
            }
        });
        // Lets a tap on the password field reach onClick as event 98.
        passwordInput.editText.setOnClickListener(this);
        // Each touch event clears the password; on release of a field that is not yet focused it
        // also performs a click so onClick sees it. Returning false leaves focus and cursor
        // handling to the field.
        passwordInput.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordInput.editText.setText("");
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

    /**
     * Only the main button is built, so secondaryActionButton stays null and the base class's null
     * checks skip it.
     */
    @Override
    protected void addActionLayout(Context context) {
        actionLayout = new LinearLayout(context);
        contentLayout.addView(actionLayout);
        mainActionButton = new Button(context);
        actionLayout.addView(mainActionButton);
    }

    /**
     * Types 3, 301, 302 and 303 pick a result point; any other value, or a missing key (default
     * -1), records nothing. For example type 301 records result301Point, then the event goes on
     * through the base forwardEvent. The stored value must be an Integer for the cast.
     */
    @Override
    public boolean forwardEvent(int eventCode, EventData data) {
        int loginType = (Integer) data.get(ThirdPartyLoginView.KEY_LOGIN_TYPE, Integer.valueOf(-1));
        int pointId = -1;
        LoginPointModel accountConfig = getAccountConfig();
        switch (loginType) {
            case 3:
                pointId = accountConfig.result3Point;
                break;
            case 301:
                pointId = accountConfig.result301Point;
                break;
            case 302:
                pointId = accountConfig.result302Point;
                break;
            case 303:
                pointId = accountConfig.result303Point;
                break;
            default:
                break;
        }
        if (pointId != -1) {
            Statistics.record(pointId);
        }
        return super.forwardEvent(eventCode, data);
    }

    @Override
    public void unbindViews() {
        super.unbindViews();
        thirdPartyView.detach(getStateHolder());
    }

    /**
     * Runs from the base constructor via buildViews, so thirdPartyView exists before attachViews.
     * The left slot holds the third-party strip instead of leftBottomArrow, which stays null.
     */
    @Override
    protected void createBottomArrows(Context context) {
        bottomLayout = new FrameLayout(context);
        contentLayout.addView(bottomLayout);
        thirdPartyView = new ThirdPartyLoginView(context, this, 0);
        thirdPartyView.setActive(true);
        thirdPartyView.refresh();
        FrameLayout.LayoutParams leftParams = LayoutUtils.newWrapParams
                ();
        leftParams.gravity = Gravity.LEFT;
        thirdPartyView.setLayoutParams(leftParams);
        bottomLayout.addView(thirdPartyView);

        rightBottomArrow = new TextView(context);
        FrameLayout.LayoutParams rightParams = LayoutUtils.newWrapParams
                ();
        rightParams.gravity = Gravity.RIGHT;
        rightBottomArrow.setLayoutParams(rightParams);
        rightBottomArrow.setGravity(Gravity.CENTER);
        bottomLayout.addView(rightBottomArrow);
    }

    /**
     * Event -1 means no control matched, and a bdIdIndex of 0 means no statistics point. Each
     * branch sets a code: main 25, secondary 97, quick registration 12, forgot password 41,
     * account arrow 96, password field 98. commonData is recycled right after forwarding, so the
     * listener should use it only during the call.
     */
    @Override
    public void onClick(View v) {
        int event = -1;
        EventData commonData = EventData.obtain();
        LoginPointModel accountConfig = getAccountConfig();
        int bdIdIndex = 0;
        if (v == mainActionButton) {
            // Runs first so AccountState holds the typed account and password before event 25 goes
            // out.
            syncInputTexts();
            event = 25;
            commonData.put(ThirdPartyLoginView.KEY_LOGIN_TYPE, 0);
        } else if (v == secondaryActionButton) {
            event = 97;
            bdIdIndex = accountConfig.secondaryActionPoint;
        } else if (v == rightBottomArrow) {//rightBottomArrow是申请帐号
            event = 12;
            bdIdIndex = accountConfig.quickRegPoint;
        } else if (v == passwordInput.rightButton) {
            event = 41;
            bdIdIndex = accountConfig.forgetPasswordPoint;
        } else if (v == accountInput.rightButton) {
            event = 96;
        } else if (v == passwordInput.editText) {
            event = 98;
        }
        if (event != -1) {
            // Calls the listener directly, so these clicks skip this class's forwardEvent point
            // lookup.
            listener.forwardEvent(event, commonData);
        }
        commonData.recycle();
        if (bdIdIndex != 0) {
            Statistics.record(bdIdIndex);
        }
    }
}
