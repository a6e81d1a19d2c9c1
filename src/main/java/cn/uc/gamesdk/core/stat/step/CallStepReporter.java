package cn.uc.gamesdk.core.stat.step;

import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 记录业务调用点（写入stat日志）
 */
public class CallStepReporter {
    private static final CallStepReporter instance = new CallStepReporter();
    private CallStep lastStep = null;

    public static CallStepReporter getInstance() {
        return instance;
    }

    public synchronized void report(CallStep step) {
        lastStep = step;
        SdkLogger.logStatNoUpload("callstep", step.toString(), "");
    }

    public synchronized CallStep getLastStep() {
        return lastStep;
    }

    /** 以字符串提交的业务事件（如页面传来的事件） */
    public synchronized void submit(String event) {
        SdkLogger.logStatNoUpload("callstep", event, "");
    }
}
