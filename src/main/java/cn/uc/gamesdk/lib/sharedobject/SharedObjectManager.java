package cn.uc.gamesdk.lib.sharedobject;

/**
 * SDK的so库：初始化时从assets释放到应用目录
 */
public class SharedObjectManager {
    public static void init() {
        SoReleaser.releaseSo();
    }
}
