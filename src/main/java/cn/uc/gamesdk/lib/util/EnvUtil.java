package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.Toast;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.AppContext;

/**
 * 应用运行环境的操作
 */
public class EnvUtil {

    /**
     * 提示后在delay毫秒后重启应用
     * @param restart 是否重新打开应用的启动界面
     * @param killProcess 是否结束当前进程
     */
    public static void restartWithTip(final String tip, int delay, final boolean restart, final boolean killProcess) {
        final Context context = AppContext.getContext();
        // 调用方可能在工作线程，提示在界面线程上显示
        SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }
        });
        SdkConfig.UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (restart) {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }
                if (killProcess) {
                    Process.killProcess(Process.myPid());
                }
            }
        }, delay);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 提示后退出（重启）应用，同restartWithTip */
    public static void exit(String tip, int delay, boolean restart, boolean killProcess) {
        restartWithTip(tip, delay, restart, killProcess);
    }

    /** 初始化运行环境使用的Context */
    public static void init(Context context) {
        if (AppContext.getContext() == null && context != null) {
            AppContext.setContext(context.getApplicationContext());
        }
    }

    /** 用系统浏览器打开网址 */
    public static void openUrl(android.app.Activity activity, String url) {
        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    public static void openBrowser(android.app.Activity activity, String url) {
        openUrl(activity, url);
    }
}
