package cn.uc.gamesdk.core.account.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营商表：[{"code":["46000",...],"operator":编号}]，由SIM卡的运营商代码查出运营商编号
 */
public class OperatorConfig {
    public static JSONArray operators = getDefault();

    /** 默认的运营商表：移动1、联通2、电信3 */
    public static JSONArray getDefault() {
        JSONArray list = new JSONArray();
        list.put(entry(1, "46000", "46002", "46007"));
        list.put(entry(2, "46001", "46006"));
        list.put(entry(3, "46003", "46005", "46011"));
        return list;
    }

    private static JSONObject entry(int operator, String... codes) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String code : codes) {
                array.put(code);
            }
            json.put("code", array).put("operator", operator);
        } catch (Exception e) {
            // 不会发生
        }
        return json;
    }

    public static synchronized void parse(JSONArray list) {
        operators = list;
    }
}
