package cn.uc.gamesdk.core.business;

import java.util.HashSet;
import java.util.Set;

/**
 * 可通过enterUI打开的业务
 */
public class BusinessRegistry {
    private static final Set<String> businesses = new HashSet<String>();

    public static synchronized void register(String business) {
        businesses.add(business);
    }

    /** 登记过的业务，或界面资源项目中有页面的业务（clientapi） */
    public static synchronized boolean contains(String business) {
        return business != null && (businesses.contains(business)
                || cn.uc.gamesdk.lib.util.text.StringUtil.isNotEmpty(cn.uc.gamesdk.core.rexconf.UiRexConfig.getRexUrl(business)));
    }
}
