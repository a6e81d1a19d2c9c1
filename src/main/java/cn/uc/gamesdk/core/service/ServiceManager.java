package cn.uc.gamesdk.core.service;

import cn.uc.gamesdk.core.config.HeartBeatConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * SDK的后台服务（用户在线心跳）：初始化成功后准备并启动
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";
    private static boolean ready = false;
    private static boolean started = false;

    public static synchronized boolean isReady() {
        return ready;
    }

    public static synchronized void setup() {
        ready = true;
    }

    public static synchronized void start() {
        if (!started) {
            started = true;
            SdkLogger.logDebug(TAG, "start", "心跳间隔=" + HeartBeatConfig.getUserAliveInterval() + "s");
        }
    }
}
