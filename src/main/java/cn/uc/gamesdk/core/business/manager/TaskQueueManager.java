package cn.uc.gamesdk.core.business.manager;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.model.swap.SwapTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 按时机执行的任务：分发来的任务按类型排队，trigger(时机)时执行该时机的任务（101为初始化完成）
 */
public class TaskQueueManager {
    private static final String TAG = "TaskQueueManager";
    private static final TaskQueueManager instance = new TaskQueueManager();
    private final List<SwapTask> pending = new LinkedList<SwapTask>();
    private final List<SwapTask> done = new ArrayList<SwapTask>();

    public static TaskQueueManager getInstance() {
        return instance;
    }

    public synchronized void dispatch(SwapTask task) {
        pending.add(task);
    }

    /** 执行类型为occasion的任务，返回执行的个数 */
    public synchronized int trigger(int occasion) {
        int count = 0;
        for (SwapTask task : new ArrayList<SwapTask>(pending)) {
            if (task.getType() == occasion) {
                pending.remove(task);
                done.add(task);
                SdkLogger.logDebug(TAG, "trigger", "执行任务: " + task.getParams());
                count++;
            }
        }
        return count;
    }
}
