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
    private boolean running = false;
    private boolean finished = false;

    public static synchronized StartupChecker with(Activity activity) {
        StartupChecker checker = checkers.get(activity);
        if (checker == null) {
            checker = new StartupChecker();
            checkers.put(activity, checker);
        }
        return checker;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRunning() {
        return running;
    }

    /** 检查通过后回调 callback(0, true)：回调开始的初始化在进行中，直到其结果通知游戏、释放Activity */
    public void start(Callback<Boolean> callback) {
        running = true;
        finished = true;
        callback.callback(0, true);
    }
}
