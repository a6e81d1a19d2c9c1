package cn.uc.gamesdk.lib.db.dao;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.db.SdkDatabase;

/**
 * 各游戏当前登录的账号（ucid_game表）
 */
public class GameHistoryDao {
    private static final String TABLE = "ucid_game";

    public boolean save(String account) {
        return updateInStorage(account, 0);
    }

    public boolean setCurrentAccount(String account) {
        return save(account);
    }

    /** 写入指定存储位置（0 应用数据目录，1 SD卡） */
    public boolean updateInStorage(String account, int storage) {
        return SdkDatabase.get(storage).put(TABLE, "", SdkConfig.gameParams.getGameId(),
                System.currentTimeMillis(), account);
    }

    /** 当前游戏的当前账号，没有时为null */
    public String getCurrentAccount() {
        return SdkDatabase.get(0).find(TABLE, "", SdkConfig.gameParams.getGameId());
    }

    /** 当前账号是ucid时改记为登录名 */
    public boolean updateLoginName(String ucid, String loginName, int storage) {
        String current = SdkDatabase.get(storage).find(TABLE, "", SdkConfig.gameParams.getGameId());
        return ucid != null && ucid.equals(current) && updateInStorage(loginName, storage);
    }
}
