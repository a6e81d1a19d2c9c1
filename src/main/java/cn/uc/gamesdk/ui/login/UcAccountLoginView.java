package cn.uc.gamesdk.ui.login;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;

/**
 * UC账号登录界面(type 61，从手机一键登录切换而来)：只用账号密码登录，不显示第三方登录栏
 */
public class UcAccountLoginView extends UcLoginView {

    public UcAccountLoginView(Activity activity, UCLoginLayoutController controller) {
        super(activity, controller);
        thirdPartyView.setVisibility(View.GONE);
    }
}
