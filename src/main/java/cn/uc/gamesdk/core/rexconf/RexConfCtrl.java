package cn.uc.gamesdk.core.rexconf;

import cn.uc.gamesdk.lib.consts.CommonConst;

/**
 * UI资源配置（rex）的开关与其对应的客户端版本
 */
public class RexConfCtrl {
    /** 初始化时是否启用rex配置（调试参数 rexInitEnable） */
    public static boolean rexInitEnable = true;
    private static boolean enabled = true;
    /** 当前资源配置所属的客户端版本 */
    private static String versionKey = CommonConst.CLIENT_PARAM_KEY_VE;

    public static String getVersionKey() {
        return versionKey;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
