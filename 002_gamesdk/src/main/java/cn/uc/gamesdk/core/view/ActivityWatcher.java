package cn.uc.gamesdk.core.view;

import android.app.Activity;

/**
 * 初始化成功后开始跟踪游戏Activity的前后台切换
 */
public class ActivityWatcher {
    private static final ActivityWatcher instance = new ActivityWatcher();

    public static ActivityWatcher getInstance() {
        return instance;
    }

    public void watch(Activity activity) {
        AppStateManager.getInstance().init();
        if (activity != null && AppStateManager.getInstance().getCurrentActivity() == null) {
            AppStateManager.getInstance().onActivityResumed(activity);
        }
    }
}
