package cn.uc.gamesdk.core.commander.check;

import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 接口调用许可：服务器可通过开关 "<接口名>Disabled" 关闭某个接口
 */
public class CallGuard {
    public static boolean allow(String api, String param) {
        if (SwitchConfig.isEnabled(api + "Disabled")) {
            SdkLogger.logWarnMessage("CallGuard", "allow", "接口已被关闭: " + api + " " + param);
            return false;
        }
        return true;
    }
}
