package cn.uc.gamesdk.core.task;

import cn.uc.gamesdk.lib.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 任务配置的分发：初始化成功（start）前收到的任务先保存，start后依次执行
 */
public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";
    private static final TaskDispatcher instance = new TaskDispatcher();
    private final List<JSONObject> waiting = new ArrayList<JSONObject>();
    private boolean running = false;

    public static TaskDispatcher getInstance() {
        return instance;
    }

    public synchronized void dispatch(ParsedTaskConfig config) {
        waiting.addAll(config.getTasks());
        if (running) {
            runWaiting();
        }
    }

    public synchronized void start() {
        running = true;
        runWaiting();
    }

    private void runWaiting() {
        for (JSONObject task : waiting) {
            SdkLogger.logDebug(TAG, "run", "任务: " + task);
        }
        waiting.clear();
    }
}
