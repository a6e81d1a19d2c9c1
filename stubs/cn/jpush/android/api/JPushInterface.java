/*
 * Stand-in for the JPush push service's client (not served by a registry): it keeps what the game hands it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode = false;
    private static Context context = null;
    private static boolean resumed = false;
    private static String alias = null;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void onResume(Context ctx) {
        resumed = true;
    }

    public static void onPause(Context ctx) {
        resumed = false;
    }

    public static void setAlias(Context ctx, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static String getAlias() {
        return alias;
    }
}
