package cn.uc.gamesdk.core.stat.record;

import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 记录一段流程（如初始化）的耗时，结束时写入统计
 */
public class StatRecorder {
    private static final StatRecorder instance = new StatRecorder();
    private long startTime = 0;

    public static StatRecorder getInstance() {
        return instance;
    }

    public synchronized void start() {
        startTime = System.currentTimeMillis();
    }

    /** @param step 统计点编号（101为初始化） */
    public synchronized void stop(int step) {
        if (startTime > 0) {
            SdkLogger.logStatNoUpload("st_cost_" + step, "S", String.valueOf(System.currentTimeMillis() - startTime));
            startTime = 0;
        }
    }
}
