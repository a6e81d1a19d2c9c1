package cn.uc.gamesdk.lib.cache;

import cn.uc.gamesdk.lib.cache.account.UserCache;
import cn.uc.gamesdk.lib.cache.account.UserLoginRecordCache;
import cn.uc.gamesdk.lib.database.dao.QqHistoryDao;
import cn.uc.gamesdk.lib.db.dao.RexProjDao;
import cn.uc.gamesdk.lib.db.dao.UserRecordDao;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.rex.model.RexProject;

/**
 * SDK本地记录的入口
 */
public class AccountCache {
    private static final AccountCache instance = new AccountCache();
    private static final RexProjDao rexProjDao = new RexProjDao();
    private static final UserRecordDao userRecordDao = new UserRecordDao();
    private static final UserCache ticketDao = new UserCache();
    private static final UserLoginRecordCache loginHistory = new UserLoginRecordCache();
    private static final QqHistoryDao qqHistoryDao = new QqHistoryDao();

    public static AccountCache getInstance() {
        return instance;
    }

    public static RexProjDao getRexProjDao() {
        return rexProjDao;
    }

    public RexProject getRexProject(boolean includeDisabled) {
        return getRexProjDao().getCurrentProject(includeDisabled);
    }

    /** 登录过的UC账号 */
    public static UserRecordDao getUserRecordDao() {
        return userRecordDao;
    }

    /** 登录过的手机号账号 */
    public static UserCache getTicketDao() {
        return ticketDao;
    }

    /** 按登录方式区分的登录记录 */
    public static UserLoginRecordCache getLoginHistory() {
        return loginHistory;
    }

    public static QqHistoryDao getQqHistoryDao() {
        return qqHistoryDao;
    }

    /** 从QQ登录历史中删除 */
    public void removeFromHistory(LoginHistoryEntry entry) {
        qqHistoryDao.delete(entry);
    }

    /** 若是所在游戏的当前QQ账号则清除 */
    public void removeFromCache(LoginHistoryEntry entry) {
        qqHistoryDao.clearCurrent(entry);
    }
}
