package cn.uc.gamesdk.core.ninegame;

/**
 * 九游客户端（cn.ninegame.gamemanager）的默认值
 */
public class NineGameDefaults {
    public static final String PACKAGE_NAME = "cn.ninegame.gamemanager";
    /** 下载九游客户端时默认的渠道号 */
    public static String defaultChannelId = "";
}
