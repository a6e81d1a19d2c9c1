package cn.uc.gamesdk.lib.cache.account;

import cn.uc.gamesdk.lib.model.account.LoginAccountRecord;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

/**
 * 登录过的手机号账号（带登录票据）
 */
public class UserCache {
    private final ArrayList<LoginAccountRecord> records = new ArrayList<LoginAccountRecord>();

    public synchronized void insert(LoginAccountRecord record) {
        records.add(record);
    }

    public synchronized ArrayList<LoginAccountRecord> getAll() {
        return new ArrayList<LoginAccountRecord>(records);
    }

    /** 按账号删除，返回删除的条数 */
    public synchronized int delete(LoginAccountRecord record) {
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
