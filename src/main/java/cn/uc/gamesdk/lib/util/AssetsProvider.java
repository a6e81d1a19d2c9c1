package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.uc.sdk.common.AppContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用assets的访问入口
 */
public class AssetsProvider {

    public static AssetManager getAssets() {
        return AppContext.getContext().getAssets();
    }

    public static InputStream openAsset(String path) throws IOException {
        return getAssets().open(path);
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    /** 在主线程显示短提示 */
    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 当前是否横屏 */
    public static boolean isLandscape() {
        return AppContext.getContext().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    private static final long MB = 1024L * 1024L;
    /** 为true时宿主Activity的onStop不关闭SDK界面（如打开了系统的文件选择） */
    private static volatile boolean stopExempt = false;
    /** 宿主Activity的onStop时是否关闭SDK界面 */
    private static volatile boolean finishOnStop = false;
    /** SDK界面资源是否已准备好 */
    private static volatile boolean uiReady = false;

    /** 可用内存与存储卡空间（MB），用于日志 */
    public static String getStatus() {
        return "availMem=" + getAvailMemory() / MB + "MB, availStorage=" + getAvailStorage() / MB + "MB";
    }

    public static boolean hasEnoughMemory(int mb) {
        return getAvailMemory() >= mb * MB;
    }

    public static boolean hasEnoughStorage(int mb) {
        return getAvailStorage() >= mb * MB;
    }

    private static long getAvailMemory() {
        android.app.ActivityManager am = (android.app.ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    private static long getAvailStorage() {
        return android.os.Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /** 运行环境：系统版本、机型、屏幕与应用数据目录 */
    public static org.json.JSONObject getEnvInfo() {
        org.json.JSONObject env = new org.json.JSONObject();
        try {
            android.util.DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            env.put("os", android.os.Build.VERSION.SDK_INT);
            env.put("model", android.os.Build.MODEL);
            env.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            env.put("dataDir", getContext().getFilesDir().getAbsolutePath());
        } catch (org.json.JSONException e) {
            // 不会发生
        }
        return env;
    }

    public static boolean isStopExempt() {
        return stopExempt;
    }

    public static void setStopExempt(boolean exempt) {
        stopExempt = exempt;
    }

    public static boolean isFinishOnStop() {
        return finishOnStop;
    }

    public static void setFinishOnStop(boolean finish) {
        finishOnStop = finish;
    }

    /** 尚未检查过时（初始化之前）当场检查内置界面资源 */
    public static boolean isUiReady() {
        return uiReady || cn.uc.gamesdk.lib.util.res.ResVerifier.verify(getEnvInfo());
    }

    public static void setUiReady(boolean ready) {
        uiReady = ready;
    }

    /** 在主线程显示较长时间的提示 */
    public static void showMessage(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** 悬浮按钮可响应（应用在前台） */
    public static boolean isFloaterEnabled() {
        android.app.ActivityManager am = (android.app.ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** 悬浮按钮暂停响应（屏幕已关闭） */
    public static boolean isFloaterPaused() {
        android.os.PowerManager pm = (android.os.PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        return !pm.isScreenOn();
    }
}
