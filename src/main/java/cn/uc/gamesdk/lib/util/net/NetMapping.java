package cn.uc.gamesdk.lib.util.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络类型编号到名称的映射（系统配置下发的netMapping）
 */
public class NetMapping {
    private static Map<Integer, String> mapping = new HashMap<Integer, String>();

    public static synchronized void setMapping(Map<Integer, String> map) {
        mapping = new HashMap<Integer, String>(map);
    }

    public static synchronized String getName(int type) {
        return mapping.get(type);
    }
}
