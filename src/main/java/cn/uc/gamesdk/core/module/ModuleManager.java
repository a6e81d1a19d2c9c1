package cn.uc.gamesdk.core.module;

import cn.uc.gamesdk.core.view.SdkViewController;

/**
 * SDK模块：退出时释放，关闭SDK界面
 */
public class ModuleManager {
    public static void release() {
        SdkViewController.getInstance().close();
    }
}
