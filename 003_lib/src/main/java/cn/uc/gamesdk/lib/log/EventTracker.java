package cn.uc.gamesdk.lib.log;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串事件统计：每个事件计数并写入stat日志
 */
public class EventTracker {
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static synchronized void track(String event) {
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
        SdkLogger.logStatNoUpload(event, "S", "");
    }

    public static void trackEvent(String event) {
        track(event);
    }

    public static void track(StatEvent event) {
        SdkLogger.logStatNoUpload("event", "S", event.toString());
    }

    public static void trackEvent(StatEvent event) {
        track(event);
    }

    public static void count(String event) {
        track(event);
    }

    public static void trackError(String event) {
        track(event);
    }

    public static synchronized int getCount(String event) {
        Integer n = counts.get(event);
        return n == null ? 0 : n;
    }

    /** @param upload 是否立即上传 */
    public static void addStat(String event, boolean upload) {
        SdkLogger.logStat(event, "", "", upload);
    }
}
