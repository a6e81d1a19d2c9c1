package cn.uc.gamesdk.lib.database.dao;

import cn.uc.gamesdk.lib.db.SdkDatabase;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各游戏的QQ登录历史，以及各游戏当前的QQ账号（qq_history表；当前账号记在键current下）
 */
public class QqHistoryDao {
    private static final String TABLE = "qq_history";
    private static final String CURRENT = "current";

    /** 记入历史并作为该游戏的当前账号 */
    public synchronized boolean insert(LoginHistoryEntry entry) {
        try {
            String json = entry.toJson().toString();
            long now = System.currentTimeMillis();
            SdkDatabase db = SdkDatabase.get(0);
            return db.put(TABLE, String.valueOf(entry.getUid()), entry.getGameId(), now, json)
                    && db.put(TABLE, CURRENT, entry.getGameId(), now, json);
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean saveRecord(LoginHistoryEntry entry) {
        return insert(entry);
    }

    public synchronized ArrayList<LoginHistoryEntry> getRecords(int gameId) {
        ArrayList<LoginHistoryEntry> result = new ArrayList<LoginHistoryEntry>();
        SdkDatabase db = SdkDatabase.get(0);
        try {
            for (String row : db.query(TABLE, null, gameId)) {
                LoginHistoryEntry entry = LoginHistoryEntry.fromJson(new JSONObject(row));
                if (db.find(TABLE, String.valueOf(entry.getUid()), gameId) != null && !containsUid(result, entry)) {
                    result.add(entry);
                }
            }
        } catch (JSONException e) {
            // 损坏的记录不返回
        }
        return result;
    }

    private static boolean containsUid(ArrayList<LoginHistoryEntry> list, LoginHistoryEntry entry) {
        for (LoginHistoryEntry e : list) {
            if (e.getUid() == entry.getUid()) {
                return true;
            }
        }
        return false;
    }

    public synchronized LoginHistoryEntry find(int gameId) {
        String row = SdkDatabase.get(0).find(TABLE, CURRENT, gameId);
        try {
            return row == null ? null : LoginHistoryEntry.fromJson(new JSONObject(row));
        } catch (JSONException e) {
            return null;
        }
    }

    /** 从历史中删除同一游戏同一ucid的记录 */
    public synchronized void delete(LoginHistoryEntry entry) {
        SdkDatabase.get(0).delete(TABLE, "k=? AND game=?",
                new String[] { String.valueOf(entry.getUid()), String.valueOf(entry.getGameId()) });
    }

    /** 该记录若是其游戏的当前账号，则清除 */
    public synchronized void clearCurrent(LoginHistoryEntry entry) {
        LoginHistoryEntry cur = find(entry.getGameId());
        if (cur != null && cur.getUid() == entry.getUid()) {
            SdkDatabase.get(0).delete(TABLE, "k=? AND game=?",
                    new String[] { CURRENT, String.valueOf(entry.getGameId()) });
        }
    }

    /** 更新记录（同ucid覆盖）并作为该游戏的当前账号 */
    public boolean update(LoginHistoryEntry entry) {
        return insert(entry);
    }
}
