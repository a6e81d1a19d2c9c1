package cn.uc.gamesdk.ui.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;

/**
 * UC账号一键登录界面(type 64，从手机一键登录切换且本机账号数超过上限时)：没有快速注册入口，次按钮为上行短信一键登录
 */
public class UcOneKeyLoginView extends UcLoginView {

    public UcOneKeyLoginView(Activity activity, UCLoginLayoutController controller) {
        super(activity, controller);
        rightBottomArrow.setVisibility(View.GONE);
        setSecondaryActionText("onekey_reg+onekey_reg_sms");
    }

    @Override
    protected void addActionLayout(Context context) {
        super.addActionLayout(context);
        secondaryActionButton = new Button(context);
        actionLayout.addView(secondaryActionButton, 0);
    }
}
