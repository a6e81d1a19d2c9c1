package cn.uc.gamesdk.lib.db.dao;

import android.content.ContentValues;

import cn.uc.gamesdk.lib.db.SdkDatabase;
import cn.uc.gamesdk.lib.model.account.AccountRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用票据登录的第三方账号（账号类型700以上，account_type表），按最近登录排序
 */
public class AccountTypeDao {
    private static final String TABLE = "account_type";

    public synchronized boolean insert(AccountRecord record) {
        try {
            return SdkDatabase.get(0).put(TABLE, record.account, Integer.parseInt(record.type), record.loginTime,
                    record.toJson().toString());
        } catch (JSONException e) {
            return false;
        }
    }

    /** 该类型最近登录的账号 */
    public AccountRecord find(int accountType) {
        return find(accountType, null);
    }

    /** 该类型下的账号（account为null时取最近登录的） */
    public synchronized AccountRecord find(int accountType, String account) {
        ArrayList<String> rows = SdkDatabase.get(0).query(TABLE, account, accountType);
        try {
            return rows.isEmpty() ? null : new AccountRecord(new JSONObject(rows.get(0)), String.valueOf(accountType));
        } catch (JSONException e) {
            return null;
        }
    }

    /** 删除条件：列名→值，列 account_type 为账号类型，account 为账号 */
    public ContentValues prepare(ContentValues values) {
        ContentValues where = new ContentValues();
        if (values.containsKey("account_type")) {
            where.put("game", values.getAsString("account_type"));
        }
        if (values.containsKey("account")) {
            where.put("k", values.getAsString("account"));
        }
        return where;
    }

    /** 删除符合条件的记录，返回删除的条数 */
    public synchronized int delete(ContentValues where) {
        StringBuilder sel = new StringBuilder("1=1");
        ArrayList<String> args = new ArrayList<String>();
        for (String column : where.keySet()) {
            sel.append(" AND ").append(column).append("=?");
            args.add(where.getAsString(column));
        }
        return SdkDatabase.get(0).delete(TABLE, sel.toString(), args.toArray(new String[args.size()]));
    }
}
