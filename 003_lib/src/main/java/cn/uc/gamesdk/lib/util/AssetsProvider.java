package cn.uc.gamesdk.lib.util;

import android.content.res.AssetManager;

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

    public static boolean isLandscape() {
        return AppContext.getContext().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 在UI线程弹出提示 */
    public static void showToast(final String message) {
        cn.uc.gamesdk.lib.common.SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(AppContext.getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
