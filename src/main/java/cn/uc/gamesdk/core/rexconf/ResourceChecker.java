package cn.uc.gamesdk.core.rexconf;

import cn.uc.gamesdk.core.resource2.ResourceTag;
import cn.uc.gamesdk.core.resource2.ResourceUpdater;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 初始化时检查渠道的界面资源：当前可用的资源（已更新的资源包或内置资源），以及防止重入的初始化标记
 */
public class ResourceChecker {
    private static final String TAG = "ResourceChecker";

    /** 界面资源正在更新时，初始化不能进行 */
    public static class Guard {
        public boolean isActive() {
            return ResourceUpdater.isResourceUpdating();
        }
    }

    public static final Guard initGuard = new Guard();
    private static ResourceTag cached = null;

    /** 当前可用的资源，没有已更新的资源时为null（使用内置资源） */
    public static synchronized ResourceTag getResource() {
        if (cached == null) {
            cached = ResourceUpdater.getValidResource();
        }
        return cached;
    }

    /** 使用该资源 */
    public static synchronized void apply(ResourceTag resource) {
        cached = resource;
        if (resource != null && StringUtil.isNotEmpty(resource.getResourceTag())) {
            SdkConfig.resFlag = resource.getResourceTag();
        }
    }

    /** 清除缓存的资源检查结果 */
    public static synchronized void clearCache(boolean all) {
        SdkLogger.logDebug(TAG, "clearCache", "all=" + all);
        cached = null;
    }

    /** 渠道resFlag的界面资源是否存在：已更新的资源属于该渠道，或内置资源中有该项目 */
    public static boolean exists(ResourceTag resource, String resFlag) {
        if (StringUtil.isEmpty(resFlag)) {
            return false;
        }
        if (resource != null && resFlag.equals(resource.getResourceTag())) {
            return true;
        }
        return UiRexConfig.getResInfo(resFlag) != null;
    }
}
