package cn.uc.gamesdk.lib.db.dao;

import cn.uc.gamesdk.lib.model.swap.SwapTask;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 积压任务的队列
 */
public class SwapDao {
    private final LinkedList<SwapTask> queue = new LinkedList<SwapTask>();

    public synchronized void add(SwapTask task) {
        queue.add(task);
    }

    /**
     * @param keep 为false时取出后清空队列
     */
    public synchronized Queue<SwapTask> getQueue(boolean keep) {
        Queue<SwapTask> copy = new LinkedList<SwapTask>(queue);
        if (!keep) {
            queue.clear();
        }
        return copy;
    }
}
