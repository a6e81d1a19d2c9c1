package cn.uc.gamesdk.lib.log;

/**
 * 登录界面的统计点（点位id见LoginPointModel）
 */
public class Statistics {

    public static void record(int pointId) {
        SdkLogger.logStatNoUpload(String.valueOf(pointId), "", "");
    }

    /** 带接口结果的统计：点位id加上响应码 */
    public static void record(int pointId, cn.uc.gamesdk.lib.net.ApiResponse response) {
        SdkLogger.logStatNoUpload(String.valueOf(pointId), "", response != null ? String.valueOf(response.getCode()) : "");
    }

    /** 带数值的统计 */
    public static void recordValue(int pointId, int value) {
        SdkLogger.logStatNoUpload(String.valueOf(pointId), "", String.valueOf(value));
    }

    /** 带开关值的统计：1 是，0 否 */
    public static void recordFlag(int pointId, boolean flag) {
        recordValue(pointId, flag ? 1 : 0);
    }
}
