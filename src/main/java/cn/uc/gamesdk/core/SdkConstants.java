package cn.uc.gamesdk.core;

/**
 * 动态加载的运行期常量
 */
public class SdkConstants {
    /** 当前资源版本，取自entry.xml的ve */
    public static String resourceVersion = "";
    /** 错误日志的来源标识 */
    public static String reportTag = "dexloader_3.4.1";
}
