package cn.uc.gamesdk.lib.db.record;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务事件（消息）记录：每条有业务名、类型与内容，页面按业务取最新的几条
 */
public class EventRecordStore {
    private final List<JSONObject> records = new ArrayList<JSONObject>();

    public synchronized void add(String business, String type, String content) {
        try {
            records.add(new JSONObject().put("business", business).put("type", type).put("content", content)
                    .put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            // 不会发生
        }
    }

    /**
     * 各业务最新的记录（类型在types中，types为空时不限类型），每个业务最多limit条
     */
    public synchronized JSONArray query(String[] businesses, String[] types, int limit) {
        JSONArray result = new JSONArray();
        for (String business : businesses) {
            int count = 0;
            for (int i = records.size() - 1; i >= 0 && count < limit; i--) {
                JSONObject record = records.get(i);
                if (business.equals(record.optString("business")) && matches(types, record.optString("type"))) {
                    result.put(record);
                    count++;
                }
            }
        }
        return result;
    }

    private static boolean matches(String[] types, String type) {
        if (types.length == 0) {
            return true;
        }
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
