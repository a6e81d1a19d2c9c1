package cn.uc.gamesdk.core.pay.alipay;

import cn.uc.gamesdk.lib.log.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝结果串与文件权限的辅助方法
 */
public class BaseHelper {
    /** 修改文件权限，使安装器可以读取下载到私有目录的apk */
    public static void chmod(String permission, String path) {
        try {
            Runtime.getRuntime().exec("chmod " + permission + " " + path);
        } catch (Exception e) {
            SdkLogger.logWarn("BaseHelper", "chmod", "", e);
        }
    }

    /** 把 k={v};k2={v2} 形式的结果串转换为JSON */
    public static JSONObject string2JSON(String src, String split) {
        JSONObject json = new JSONObject();
        try {
            for (String pair : src.split(split)) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    if (value.startsWith("{") && value.endsWith("}")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    json.put(pair.substring(0, eq), value);
                }
            }
        } catch (JSONException e) {
            SdkLogger.logWarn("BaseHelper", "string2JSON", "", e);
        }
        return json;
    }
}
