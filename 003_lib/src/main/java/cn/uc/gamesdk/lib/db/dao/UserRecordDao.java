package cn.uc.gamesdk.lib.db.dao;

import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

/**
 * 登录过的UC账号
 */
public class UserRecordDao {
    private final ArrayList<UserRecord> records = new ArrayList<UserRecord>();

    public synchronized void insert(UserRecord record) {
        records.add(record);
    }

    public synchronized ArrayList<UserRecord> getAll() {
        return new ArrayList<UserRecord>(records);
    }

    /** 按账号名删除，返回删除的条数 */
    public synchronized int delete(UserRecord record) {
        int count = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            if (StringUtil.isEqual(records.get(i).getAccount(), record.getAccount())) {
                records.remove(i);
                count++;
            }
        }
        return count;
    }
}
