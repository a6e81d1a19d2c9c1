package cn.uc.gamesdk.lib.log;

/**
 * 登录界面的统计点（点位id见LoginPointModel）
 */
public class Statistics {

    public static void record(int pointId) {
        SdkLogger.logStatNoUpload(String.valueOf(pointId), "", "");
    }
}
