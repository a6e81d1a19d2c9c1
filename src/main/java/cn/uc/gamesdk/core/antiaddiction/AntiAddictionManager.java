package cn.uc.gamesdk.core.antiaddiction;

import android.content.Context;

import cn.uc.gamesdk.dexloader.DexLoader;

/**
 * 防沉迷：初始化成功后启动一次，提示交给设置的处理者
 */
public class AntiAddictionManager {
    private static final AntiAddictionManager instance = new AntiAddictionManager();
    private AntiAddictionHandler handler = null;
    private boolean initialized = false;

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void setHandler(AntiAddictionHandler handler) {
        this.handler = handler;
    }

    public synchronized void start(Context context, DexLoader loader) {
        initialized = true;
    }

    public synchronized void notifyTip(String tip) {
        if (handler != null) {
            handler.onTip(tip);
        }
    }
}
