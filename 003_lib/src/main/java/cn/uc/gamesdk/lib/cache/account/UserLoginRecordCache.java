package cn.uc.gamesdk.lib.cache.account;

import cn.uc.gamesdk.lib.model.account.UserLoginRecord;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;

/**
 * 按登录方式区分的登录记录
 */
public class UserLoginRecordCache {
    private final ArrayList<UserLoginRecord> records = new ArrayList<UserLoginRecord>();

    public synchronized void insert(UserLoginRecord record) {
        records.add(record);
    }

    public synchronized ArrayList<UserLoginRecord> getByUserType(int userType) {
        ArrayList<UserLoginRecord> result = new ArrayList<UserLoginRecord>();
        for (UserLoginRecord record : records) {
            if (record.getUserType() == userType) {
                result.add(record);
            }
        }
        return result;
    }

    /** 按名字与登录方式删除，返回删除的条数 */
    public synchronized int delete(UserLoginRecord record) {
        int count = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            UserLoginRecord r = records.get(i);
            if (r.getUserType() == record.getUserType() && StringUtil.isEqual(r.getName(), record.getName())) {
                records.remove(i);
                count++;
            }
        }
        return count;
    }
}
