package cn.uc.gamesdk.ui.login;

import android.app.Activity;
import android.view.View;

import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;

/**
 * UC账号快速登录界面(type 63，账号数超过上限时的历史账号登录)：没有快速注册入口
 */
public class UcQuickLoginView extends UcLoginView {

    public UcQuickLoginView(Activity activity, UCLoginLayoutController controller) {
        super(activity, controller);
        rightBottomArrow.setVisibility(View.GONE);
    }
}
