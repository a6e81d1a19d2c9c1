package cn.uc.gamesdk.dexloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK共用的线程池，初始化时创建一次
 */
public class ThreadPool {
    private static ExecutorService executor = null;

    public static synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
    }
}
