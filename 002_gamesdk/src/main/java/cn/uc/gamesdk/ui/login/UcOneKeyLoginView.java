package cn.uc.gamesdk.ui.login;

import android.app.Activity;

import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;

/**
 * UC账号一键登录界面(type 64)：次按钮为上行短信一键注册/登录
 */
public class UcOneKeyLoginView extends UcLoginView {

    public UcOneKeyLoginView(Activity activity, UCLoginLayoutController controller) {
        super(activity, controller);
        setSecondaryActionText("onekey_reg+onekey_reg_sms");
    }
}
