package cn.uc.gamesdk.lib.cache.account;

import cn.uc.gamesdk.lib.db.SdkDatabase;
import cn.uc.gamesdk.lib.model.account.UserLoginRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按登录方式区分的登录记录（login_record表，账号类型记在game列），按最近登录排序
 */
public class UserLoginRecordCache {
    private static final String TABLE = "login_record";

    public synchronized void insert(UserLoginRecord record) {
        try {
            SdkDatabase.get(0).put(TABLE, record.getName(), record.getUserType(), record.getLoginTime(),
                    record.toJson().toString());
        } catch (JSONException e) {
            // 键非空，不会发生
        }
    }

    public synchronized ArrayList<UserLoginRecord> getByUserType(int userType) {
        ArrayList<UserLoginRecord> result = new ArrayList<UserLoginRecord>();
        for (JSONObject row : SdkDatabase.get(0).rows(TABLE, null, userType)) {
            result.add(UserLoginRecord.fromJson(row));
        }
        return result;
    }

    /** 按名字与登录方式删除，返回删除的条数 */
    public synchronized int delete(UserLoginRecord record) {
        return SdkDatabase.get(0).delete(TABLE, "k=? AND game=?",
                new String[] { record.getName(), String.valueOf(record.getUserType()) });
    }
}
