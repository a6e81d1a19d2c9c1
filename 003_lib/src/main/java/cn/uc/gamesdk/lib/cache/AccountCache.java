package cn.uc.gamesdk.lib.cache;

import cn.uc.gamesdk.lib.db.dao.RexProjDao;
import cn.uc.gamesdk.lib.rex.model.RexProject;

/**
 * SDK本地数据的入口
 */
public class AccountCache {
    private static final AccountCache instance = new AccountCache();
    private static final RexProjDao rexProjDao = new RexProjDao();

    public static AccountCache getInstance() {
        return instance;
    }

    public static RexProjDao getRexProjDao() {
        return rexProjDao;
    }

    public RexProject getRexProject(boolean includeDisabled) {
        return rexProjDao.getCurrentProject(includeDisabled);
    }
}
