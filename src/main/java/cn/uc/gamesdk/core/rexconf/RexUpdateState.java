package cn.uc.gamesdk.core.rexconf;

import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 更新资源的状态：更新资源是否可用
 */
public class RexUpdateState {
    private static boolean resourceValid = true;

    public static synchronized void setResourceValid(boolean valid) {
        resourceValid = valid;
    }

    /** 有可用的已更新资源 */
    public static synchronized boolean hasUpdate() {
        return resourceValid && StringUtil.isNotEmpty(ChannelInfo.getRexDirName());
    }
}
