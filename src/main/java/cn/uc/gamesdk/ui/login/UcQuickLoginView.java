package cn.uc.gamesdk.ui.login;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;

/**
 * UC账号快速登录界面(type 63，本机账号数超过上限时)：只登录已有账号，没有快速注册入口
 */
public class UcQuickLoginView extends UcLoginView {

    public UcQuickLoginView(Activity activity, UCLoginLayoutController controller) {
        super(activity, controller);
        rightBottomArrow.setVisibility(View.GONE);
    }
}
