package cn.uc.gamesdk.core.view;

import android.app.Activity;

import cn.uc.gamesdk.SdkFacade;

/**
 * 初始化成功后，把游戏的Activity绑定为SDK界面的宿主
 */
public class ActivityBinder {
    private static final ActivityBinder instance = new ActivityBinder();

    public static ActivityBinder getInstance() {
        return instance;
    }

    public void bind(Activity activity) {
        if (activity != null) {
            SdkFacade.getInstance().setActivity(activity);
        }
    }
}
