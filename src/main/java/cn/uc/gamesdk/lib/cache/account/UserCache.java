package cn.uc.gamesdk.lib.cache.account;

import cn.uc.gamesdk.lib.db.SdkDatabase;
import cn.uc.gamesdk.lib.model.account.LoginAccountRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录过的手机号账号（带登录票据，mobile_history表），按最近登录排序
 */
public class UserCache {
    private static final String TABLE = "mobile_history";

    public synchronized boolean insert(LoginAccountRecord record) {
        try {
            return SdkDatabase.get(0).put(TABLE, record.getAccount(), 0, record.getLoginOrder(),
                    record.toJson().toString());
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean save(LoginAccountRecord record) {
        return insert(record);
    }

    public synchronized ArrayList<LoginAccountRecord> getAll() {
        ArrayList<LoginAccountRecord> result = new ArrayList<LoginAccountRecord>();
        for (JSONObject row : SdkDatabase.get(0).rows(TABLE, null, 0)) {
            result.add(LoginAccountRecord.fromJson(row));
        }
        return result;
    }

    public ArrayList<LoginAccountRecord> getAccounts() {
        return getAll();
    }

    public ArrayList<LoginAccountRecord> getNumbers() {
        return getAll();
    }

    public LoginAccountRecord find(String account) {
        for (LoginAccountRecord record : getAll()) {
            if (account != null && account.equals(record.getAccount())) {
                return record;
            }
        }
        return null;
    }

    /** 账号的登录票据，没有时为null */
    public String getTicket(String account) {
        LoginAccountRecord record = find(account);
        return record == null ? null : record.getTicket();
    }

    public String getPassword(String account) {
        return getTicket(account);
    }

    public int count() {
        return getAll().size();
    }

    /** 最近一次登录的时间，无记录时为0 */
    public long getMaxLoginOrder() {
        ArrayList<LoginAccountRecord> all = getAll();
        return all.isEmpty() ? 0 : all.get(0).getLoginOrder();
    }

    /** 按账号删除，返回删除的条数 */
    public synchronized int delete(LoginAccountRecord record) {
        return SdkDatabase.get(0).delete(TABLE, "k=?", new String[] { record.getAccount() });
    }
}
