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

    public static void trackStat(String event) {
        track(event);
    }

    public static void record(String event) {
        track(event);
    }

    public static void onEvent(String event) {
        track(event);
    }

    public static void onStat(String event) {
        track(event);
    }

    /** 记录并按upload立即上传 */
    public static void trackNow(String event, boolean upload) {
        track(event);
        addStat(event, upload);
    }

    /** 记录事件发生的时间点 */
    public static void timing(String event) {
        SdkLogger.logStatNoUpload(event, "T", String.valueOf(System.currentTimeMillis()));
    }

    /** 记录并立即上传，上传结束后回调（SdkLogger只上传已计时的key，先计时） */
    public static void trackWithCallback(String event, SdkLogger.UploadCallback callback, boolean upload) {
        track(event);
        SdkLogger.logStatAsync(event, "enter", "", callback);
        if (upload) {
            SdkLogger.logStatAsync(event, "S", "", callback);
        }
    }

    /** 开始新一轮事件统计 */
    public static synchronized void init() {
        counts.clear();
    }

    /** 记录流程阶段的到达 */
    public static void trackStage(String stage) {
        timing(stage);
    }

    public static void addStat(String event) {
        addStat(event, false);
    }
}
