package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.app.Application;

/**
 * 初始化成功后开始跟踪游戏Activity的前后台切换
 */
public class ActivityWatcher {
    private static final ActivityWatcher instance = new ActivityWatcher();
    private Application watched = null;

    public static ActivityWatcher getInstance() {
        return instance;
    }

    public synchronized void watch(Activity activity) {
        if (activity == null) {
            return;
        }
        if (watched != activity.getApplication()) {
            watched = activity.getApplication();
            watched.registerActivityLifecycleCallbacks(AppStateManager.getInstance());
        }
        if (AppStateManager.getInstance().getCurrentActivity() == null) {
            AppStateManager.getInstance().onActivityResumed(activity);
        }
    }
}
