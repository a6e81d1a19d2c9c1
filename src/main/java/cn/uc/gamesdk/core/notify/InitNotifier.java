package cn.uc.gamesdk.core.notify;

import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 初始化过程中给玩家的通知：提示消息、重试提示，结束时隐藏（隐藏后回调）
 */
public class InitNotifier {
    private static final String TAG = "InitNotifier";
    private static final InitNotifier instance = new InitNotifier();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile String message = "";

    public static InitNotifier getInstance() {
        return instance;
    }

    /** 显示提示，空文本清除提示 */
    public void showMessage(String msg) {
        message = msg == null ? "" : msg;
        if (StringUtil.isNotEmpty(message)) {
            SdkLogger.logDebug(TAG, "showMessage", message);
            AssetsProvider.showToast(message);
        }
    }

    public String getMessage() {
        return message;
    }

    /** 初始化失败后的重试提示 */
    public void showRetry(String title, String msg) {
        showMessage(StringUtil.isEmpty(title) ? msg : title + " " + msg);
    }

    public void dismissLoading() {
        LoadingDialog.dismiss();
    }

    /** delay毫秒后隐藏通知，之后回调（在主线程） */
    public void hide(int delay, final Callback<Object> callback) {
        handler.postDelayed(new Runnable() {
            public void run() {
                message = "";
                if (callback != null) {
                    callback.callback(-2, null);
                }
            }
        }, delay);
    }
}
