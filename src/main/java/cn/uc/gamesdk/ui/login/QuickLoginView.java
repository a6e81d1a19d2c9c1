package cn.uc.gamesdk.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.dexloader.text.SpannableBuilder;
import cn.uc.gamesdk.dexloader.layout.LayoutUtils;
import cn.uc.gamesdk.account.i18n.LocalizedStrings;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.config.UiConfig;
import cn.uc.gamesdk.lib.log.Statistics;
import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.ConfigHolder;
import cn.uc.gamesdk.lib.uiconfig.item.ViewConfigItem;
import cn.uc.gamesdk.stats.model.LoginPointModel;

/**
 * 快速登录通用View
 */
@ViewConfig
public class QuickLoginView extends LoginView {
    // 快速登录按钮
    @ButtonConfig(name = "mainActionBtn", iconPadding = 30, iconDirection = 0, bgNormalPath = "input_bg.9.png", gravity = Gravity.LEFT
            | Gravity.CENTER_VERTICAL, icon = "icon_enter.png", bgFocusPath = "input_bg.9.png", topMargin = 0, text = "phone_quick_login+phone_quick_login_hint")
    private ConfigHolder mainActionConfig;

    // 输入框
    @InputWidgetConfig(visible = false, name = "accountInput")
    private ConfigHolder accountInputConfig;

    // 密码框
    @InputWidgetConfig(visible = false, name = "passwordInput")
    private ConfigHolder passwordInputConfig;

    // 标题
    @TextConfig(name = "title", text = "onekey_login")
    private ConfigHolder titleConfig;

    // 登录界面按钮外层扩展
    @ViewConfig(name = "actionLayout", topMargin = 0, height = 60)
    protected LinearLayout actionLayout2;

    // 左侧箭头
    @TextConfig(name = "leftBottomArrow", text = "old_account", leftPadding = 0, rightPadding = 0, bgFocusPath = "", bgNormalPath = "", icon = "")
    private ConfigHolder leftArrowConfig;

    // 右侧箭头
    @TextConfig(name = "rightBottomArrow", text = "login_license", leftPadding = 0, rightPadding = 0, bgFocusPath = "", bgNormalPath = "", icon = "")
    private ConfigHolder rightArrowConfig;

    @ViewConfig(topMargin = 0, bottomMargin = 0, name = "bottomConfig")
    private ConfigHolder bottomConfig;

    /**
     * 内容区域
     */
    @ViewConfig(name = "contentLayout", topMargin = 0)
    private ConfigHolder contentConfig;

    public QuickLoginView(Context context, UiConfig uiConfig) {
        super(context, uiConfig);
    }

    @Override
    protected void addActionLayout(Context context) {
        actionLayout2 = new LinearLayout(context);
        contentLayout.addView(actionLayout2);
        mainActionButton = new Button(context);
        actionLayout2.addView(mainActionButton);
    }

    /**
     * 添加输入框
     * 
     * @param context
     */
    @Override
    protected void createInputWidgets(Context context) {

    }

    /**
     * 绑定各种输入框
     */
    @Override
    public void bindInputView(View view, ViewConfigItem t) {
        super.bindInputView(view, t);
        if (view == mainActionButton) {
            LayoutUtils.setIconSize((TextView) view, DimenUtil.dipToPx(40),
                    DimenUtil.dipToPx(40));
        }
    }

    @Override
    protected boolean handleViewClick(final View view, String configName) {
        super.handleViewClick(view, configName);

        // 快速登录按钮
        if (view == mainActionButton) {
            String[] texts = configName.split("\\+");
            if (texts.length == 2) {
                String title = texts[0];
                String phone = texts[1];
                title = LocalizedStrings.getInstance().getString(title);
                phone = LocalizedStrings.getInstance().getString(phone);
                SpannableString spannableString = SpannableBuilder
                        .of(title).color(Color.parseColor("#333333")).size(16)
                        .appendLine(phone).color(Color.parseColor("#999999")).size(12)
                        .build();
                mainActionButton.setText(spannableString);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        EventData forwardData = EventData.obtain();
        int eventCode = -1;
        int pointId = -1;
        LoginPointModel model = getAccountConfig();
        // OK 按钮
        if (v == mainActionButton) {
            eventCode = 97;
            pointId = model.confirmPoint;
        }
        // 切换账号
        else if (v == leftBottomArrow) {
            eventCode = 34;
            pointId = model.clickPoint;
        }
        // 登录协议
        else if (v == rightBottomArrow) {
            eventCode = 95;
        }
        if (eventCode != -1) {
            listener.forwardEvent(eventCode, forwardData);
        }
        forwardData.recycle();

        // 打点
        if (pointId != -1) {
            Statistics.record(pointId);
        }
    }
}
