package cn.uc.gamesdk.lib.util;

import android.os.Environment;

/**
 * 运行环境
 */
public class EnvUtil {
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 提示后重启应用：delayMillis后重新打开启动界面，killProcess为true时结束当前进程
     */
    public static void restartWithTip(String tip, int delayMillis, final boolean restart, final boolean killProcess) {
        AssetsProvider.showToast(tip);
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                android.content.Context context = AssetsProvider.getContext();
                android.content.Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (restart && launch != null) {
                    launch.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(launch);
                }
                if (killProcess) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }, delayMillis);
    }
}
