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
}
