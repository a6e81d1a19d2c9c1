package cn.uc.gamesdk.lib.db.dao;

import cn.uc.gamesdk.lib.db.SdkDatabase;
import cn.uc.gamesdk.lib.model.account.ThirdPartyRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号（账号类型501~699）的登录记录（thirdparty_history表），按最近登录排序
 */
public class ThirdPartyDao {
    private static final String TABLE = "thirdparty_history";

    public synchronized boolean save(ThirdPartyRecord record) {
        try {
            return SdkDatabase.get(0).put(TABLE, record.getAccount(), record.getAccountType(),
                    record.getLoginTime(), record.toJson().toString());
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized ArrayList<ThirdPartyRecord> getAll() {
        ArrayList<ThirdPartyRecord> result = new ArrayList<ThirdPartyRecord>();
        for (JSONObject row : SdkDatabase.get(0).rows(TABLE, null, -1)) {
            result.add(ThirdPartyRecord.fromJson(row));
        }
        return result;
    }

    public synchronized ThirdPartyRecord find(int accountType, String account) {
        String row = SdkDatabase.get(0).find(TABLE, account, accountType);
        try {
            return row == null ? null : ThirdPartyRecord.fromJson(new JSONObject(row));
        } catch (JSONException e) {
            return null;
        }
    }
}
