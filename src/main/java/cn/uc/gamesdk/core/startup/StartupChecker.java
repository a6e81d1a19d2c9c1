package cn.uc.gamesdk.core.startup;

import android.app.Activity;

import cn.uc.gamesdk.lib.common.Callback;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 游戏界面启动后的初始化检查，每个Activity只进行一次
 */
public class StartupChecker {
    private static final Map<Activity, StartupChecker> checkers = new WeakHashMap<Activity, StartupChecker>();
    /** 已开始：每个Activity只检查一次，开始的初始化进行到其结果通知游戏、释放Activity为止 */
    private boolean started = false;

    public static synchronized StartupChecker with(Activity activity) {
        StartupChecker checker = checkers.get(activity);
        if (checker == null) {
            checker = new StartupChecker();
            checkers.put(activity, checker);
        }
        return checker;
    }

    public boolean isFinished() {
        return started;
    }

    public boolean isRunning() {
        return started;
    }

    /** 检查通过后回调 callback(0, true) */
    public void start(Callback<Boolean> callback) {
        started = true;
        callback.callback(0, true);
    }
}
