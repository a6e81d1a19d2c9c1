package cn.uc.gamesdk.lib.cache;

import cn.uc.gamesdk.lib.cache.account.UserCache;
import cn.uc.gamesdk.lib.cache.account.UserLoginRecordCache;
import cn.uc.gamesdk.lib.database.dao.QqHistoryDao;
import cn.uc.gamesdk.lib.db.SdkDatabase;
import cn.uc.gamesdk.lib.db.dao.AccountTypeDao;
import cn.uc.gamesdk.lib.db.dao.GameHistoryDao;
import cn.uc.gamesdk.lib.db.dao.LoginHistoryDao;
import cn.uc.gamesdk.lib.db.dao.ThirdPartyDao;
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
    private static final GameHistoryDao gameHistoryDao = new GameHistoryDao();
    private static final LoginHistoryDao loginHistoryDao = new LoginHistoryDao();
    private static final ThirdPartyDao thirdPartyDao = new ThirdPartyDao();
    private static final AccountTypeDao accountTypeDao = new AccountTypeDao();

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

    /** 账号数据库（应用数据目录中的） */
    public static SdkDatabase getDatabase() {
        return SdkDatabase.get(0);
    }

    public static UserRecordDao getUserDao() {
        return userRecordDao;
    }

    public static UserRecordDao getUcStore() {
        return userRecordDao;
    }

    public static UserRecordDao getUcAccounts() {
        return userRecordDao;
    }

    public static UserRecordDao getUcRecordStore() {
        return userRecordDao;
    }

    public static UserRecordDao getUcidHistoryDao() {
        return userRecordDao;
    }

    public static UserCache getAccountRecordDao() {
        return ticketDao;
    }

    public static UserCache getHistoryDao() {
        return ticketDao;
    }

    public static UserCache getPhoneStore() {
        return ticketDao;
    }

    public static UserCache getPhoneAccounts() {
        return ticketDao;
    }

    /** 游戏老账号的登录记录 */
    public static LoginHistoryDao getLoginHistoryDao() {
        return loginHistoryDao;
    }

    /** 各游戏当前登录的账号 */
    public static GameHistoryDao getGameHistoryDao() {
        return gameHistoryDao;
    }

    public static GameHistoryDao getFlagDao() {
        return gameHistoryDao;
    }

    public static GameHistoryDao getUcidGameDao() {
        return gameHistoryDao;
    }

    /** 第三方账号（账号密码登录） */
    public static ThirdPartyDao getThirdPartyDao() {
        return thirdPartyDao;
    }

    /** 第三方账号（票据登录，账号类型700以上） */
    public static AccountTypeDao getAccountTypeDao() {
        return accountTypeDao;
    }

    public static AccountTypeDao getThirdPartyTicketDao() {
        return accountTypeDao;
    }

    public static RexProjDao getResDao() {
        return rexProjDao;
    }

    private static final cn.uc.gamesdk.lib.db.record.EventRecordStore eventRecordStore = new cn.uc.gamesdk.lib.db.record.EventRecordStore();

    /** 业务事件记录 */
    public static cn.uc.gamesdk.lib.db.record.EventRecordStore getEventRecordStore() {
        return eventRecordStore;
    }

    private static final cn.uc.gamesdk.lib.db.dao.SwapDao swapDao = new cn.uc.gamesdk.lib.db.dao.SwapDao();

    /** SDK未就绪时积压的任务 */
    public static cn.uc.gamesdk.lib.db.dao.SwapDao getSwapDao() {
        return swapDao;
    }

    /** 第三方平台账号表（account_type）中field为value的记录，没有时为null */
    public cn.uc.gamesdk.lib.storage.model.AccountRecord findOne(String field, String value) {
        for (String data : getDatabase().query("account_type", null, -1)) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(data);
                if (value != null && value.equals(json.optString(field))) {
                    return cn.uc.gamesdk.lib.storage.model.AccountRecord.fromJson(json);
                }
            } catch (org.json.JSONException e) {
                // 跳过损坏的记录
            }
        }
        return null;
    }

    private static final ConfigStore configStore = new ConfigStore();

    public static ConfigStore getConfigStore() {
        return configStore;
    }
}
