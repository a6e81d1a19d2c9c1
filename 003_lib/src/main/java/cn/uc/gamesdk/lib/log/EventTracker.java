package cn.uc.gamesdk.lib.log;

/**
 * 字符串事件的统计记录
 */
public class EventTracker {

    public static void track(String event) {
        SdkLogger.logStatNoUpload(event, "", "");
    }
}
