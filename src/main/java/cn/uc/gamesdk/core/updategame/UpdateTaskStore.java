package cn.uc.gamesdk.core.updategame;

import java.util.HashMap;
import java.util.Map;

/**
 * 已开始的游戏更新下载任务，按补丁ID保存
 */
public class UpdateTaskStore {
    private static final UpdateTaskStore instance = new UpdateTaskStore();
    private final Map<String, UpdateTask> tasks = new HashMap<String, UpdateTask>();

    public static UpdateTaskStore getInstance() {
        return instance;
    }

    public synchronized void save(UpdateTask task) {
        tasks.put(task.getPatchId(), task);
    }

    /** 没有时为null */
    public synchronized UpdateTask findTask(String patchId) {
        return tasks.get(patchId);
    }
}
