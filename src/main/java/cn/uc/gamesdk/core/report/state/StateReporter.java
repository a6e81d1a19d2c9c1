package cn.uc.gamesdk.core.report.state;

import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 记录SDK的一个状态值（写入stat日志）
 */
public class StateReporter {
    private static final StateReporter instance = new StateReporter();
    private int state = 0;

    public static StateReporter getInstance() {
        return instance;
    }

    public synchronized void record(int state) {
        this.state = state;
        SdkLogger.logStatNoUpload("state", String.valueOf(state), "");
    }

    public synchronized int getState() {
        return state;
    }
}
