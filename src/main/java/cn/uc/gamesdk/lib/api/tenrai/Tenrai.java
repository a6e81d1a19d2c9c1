package cn.uc.gamesdk.lib.api.tenrai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 天雷（HTTP域名解析）的配置：解析服务器地址、结果缓存时间、返回的IP个数与各类日志开关
 */
public class Tenrai {
    public static List<String> tenraiList = new ArrayList<String>();
    private static int cacheTimeout = 600;
    private static int ipCount = 1;
    private static final Map<String, Boolean> logSwitches = new HashMap<String, Boolean>();

    /** 小于等于0时保持原值 */
    public static void setCacheTimeout(int seconds) {
        if (seconds > 0) {
            cacheTimeout = seconds;
        }
    }

    public static int getCacheTimeout() {
        return cacheTimeout;
    }

    public static void setIpCount(int count) {
        if (count > 0) {
            ipCount = count;
        }
    }

    public static synchronized void setLogEnabled(String key, boolean enabled) {
        logSwitches.put(key, enabled);
    }
}
