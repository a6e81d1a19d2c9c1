package cn.uc.gamesdk.lib.database.dao;

import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各游戏的QQ登录历史，以及各游戏当前的QQ账号
 */
public class QqHistoryDao {
    private final List<LoginHistoryEntry> records = new ArrayList<LoginHistoryEntry>();
    private final Map<Integer, LoginHistoryEntry> current = new HashMap<Integer, LoginHistoryEntry>();

    /** 记入历史并作为该游戏的当前账号 */
    public synchronized void insert(LoginHistoryEntry entry) {
        delete(entry);
        records.add(0, entry);
        current.put(entry.getGameId(), entry);
    }

    public synchronized ArrayList<LoginHistoryEntry> getRecords(int gameId) {
        ArrayList<LoginHistoryEntry> result = new ArrayList<LoginHistoryEntry>();
        for (LoginHistoryEntry entry : records) {
            if (entry.getGameId() == gameId) {
                result.add(entry);
            }
        }
        return result;
    }

    public synchronized LoginHistoryEntry find(int gameId) {
        return current.get(gameId);
    }

    /** 从历史中删除同一游戏同一ucid的记录 */
    public synchronized void delete(LoginHistoryEntry entry) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getGameId() == entry.getGameId() && records.get(i).getUid() == entry.getUid()) {
                records.remove(i);
            }
        }
    }

    /** 该记录若是其游戏的当前账号，则清除 */
    public synchronized void clearCurrent(LoginHistoryEntry entry) {
        LoginHistoryEntry cur = current.get(entry.getGameId());
        if (cur != null && cur.getUid() == entry.getUid()) {
            current.remove(entry.getGameId());
        }
    }
}
