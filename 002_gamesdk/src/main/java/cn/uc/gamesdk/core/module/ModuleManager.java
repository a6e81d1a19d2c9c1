package cn.uc.gamesdk.core.module;

import cn.uc.gamesdk.core.store.LocalStore;

/**
 * SDK模块：退出时释放，未打开的页面请求作废
 */
public class ModuleManager {
    public static void release() {
        while (LocalStore.poll() != null) {
            // 丢弃
        }
    }
}
