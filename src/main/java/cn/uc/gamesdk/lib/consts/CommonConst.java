package cn.uc.gamesdk.lib.consts;

/**
 * SDK公共常量
 */
public class CommonConst {
    /** SDK版本号 */
    public static final String CLIENT_PARAM_KEY_VE = "4.3.1";
    /** 模块版本，作为日志来源和接口版本 */
    public static final String MVE = "lib_" + CLIENT_PARAM_KEY_VE;
    /** 客户端平台 */
    public static final String CLIENT_PARAM_KEY_FR = "android";
}
