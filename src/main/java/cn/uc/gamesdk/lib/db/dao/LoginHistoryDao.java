package cn.uc.gamesdk.lib.db.dao;

import cn.uc.gamesdk.lib.db.SdkDatabase;
import cn.uc.gamesdk.lib.model.account.LoginHistoryRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏老账号的登录记录（game_account_history表），按最近登录排序
 */
public class LoginHistoryDao {
    private static final String TABLE = "game_account_history";

    public synchronized boolean insert(LoginHistoryRecord record) {
        return SdkDatabase.get(0).put(TABLE, record.getAccount(), 0, record.getLoginTime(),
                record.toJson().toString());
    }

    public boolean update(LoginHistoryRecord record) {
        return insert(record);
    }

    public synchronized ArrayList<LoginHistoryRecord> getAll() {
        ArrayList<LoginHistoryRecord> result = new ArrayList<LoginHistoryRecord>();
        for (JSONObject row : SdkDatabase.get(0).rows(TABLE, null, 0)) {
            result.add(LoginHistoryRecord.fromJson(row));
        }
        return result;
    }

    public LoginHistoryRecord find(String account) {
        for (LoginHistoryRecord record : getAll()) {
            if (account != null && account.equals(record.getAccount())) {
                return record;
            }
        }
        return null;
    }

    /** 按账号名删除 */
    public synchronized int removeRecord(LoginHistoryRecord record) {
        return SdkDatabase.get(0).delete(TABLE, "k=?", new String[] { record.getAccount() });
    }
}
