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
}
