package cn.uc.gamesdk.lib.db.dao;

import cn.uc.gamesdk.lib.db.SdkDatabase;
import cn.uc.gamesdk.lib.model.account.UserRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录过的UC账号（ucid_history表），按最近登录排序
 */
public class UserRecordDao {
    private static final String TABLE = "ucid_history";

    /** 密码为占位"noPwd"（本次未给出密码）时保留已存的密码 */
    public synchronized void insert(UserRecord record) {
        UserRecord existing = find(record.getAccount());
        if ("noPwd".equals(record.getPassword()) && existing != null && existing.getPassword() != null) {
            record.setPassword(existing.getPassword());
        }
        updateInStorage(record, 0);
    }

    public void save(UserRecord record) {
        insert(record);
    }

    public void update(UserRecord record) {
        insert(record);
    }

    public synchronized ArrayList<UserRecord> getAll() {
        ArrayList<UserRecord> result = new ArrayList<UserRecord>();
        for (JSONObject row : SdkDatabase.get(0).rows(TABLE, null, 0)) {
            result.add(UserRecord.fromJson(row));
        }
        return result;
    }

    public UserRecord find(String account) {
        for (UserRecord record : getAll()) {
            if (account != null && account.equals(record.getAccount())) {
                return record;
            }
        }
        return null;
    }

    public UserRecord findByUid(String account) {
        return find(account);
    }

    public UserRecord findUser(String account) {
        return find(account);
    }

    public UserRecord findAccount(String account) {
        return find(account);
    }

    public int count() {
        return getAll().size();
    }

    public int getAccountCount() {
        return count();
    }

    public ArrayList<UserRecord> getRecords() {
        return getAll();
    }

    /** 最近一次登录的时间，无记录时为0 */
    public long getMaxLoginOrder() {
        ArrayList<UserRecord> all = getAll();
        return all.isEmpty() ? 0 : all.get(0).getLoginOrder();
    }

    /** 写入指定存储位置（0 应用数据目录，1 SD卡）的记录 */
    public synchronized boolean updateInStorage(UserRecord record, int storage) {
        return SdkDatabase.get(storage).put(TABLE, record.getAccount(), 0, record.getLoginOrder(),
                record.toJson().toString());
    }

    /** 把ucid的记录换成record（如补充了登录名），写入指定存储位置 */
    public synchronized boolean updateRecord(String ucid, UserRecord record, int storage) {
        SdkDatabase.get(storage).delete(TABLE, "k=?", new String[] { ucid });
        return updateInStorage(record, storage);
    }

    /** 按账号名删除，返回删除的条数 */
    public synchronized int delete(UserRecord record) {
        return SdkDatabase.get(0).delete(TABLE, "k=?", new String[] { record.getAccount() });
    }
}
