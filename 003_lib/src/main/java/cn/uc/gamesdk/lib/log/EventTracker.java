package cn.uc.gamesdk.lib.log;

/**
 * 字符串事件的统计记录
 */
public class EventTracker {

    public static void track(String event) {
        SdkLogger.logStatNoUpload(event, "", "");
    }

    /** @param upload 是否立即上传 */
    public static void addStat(String event, boolean upload) {
        SdkLogger.logStat(event, "", "", upload);
    }

    public static void track(StatEvent event) {
        SdkLogger.logStatNoUpload(String.valueOf(event.pointId), String.valueOf(event.type), String.valueOf(event.value));
    }
}
