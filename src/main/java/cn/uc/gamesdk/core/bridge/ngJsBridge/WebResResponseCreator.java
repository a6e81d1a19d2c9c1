package cn.uc.gamesdk.core.bridge.ngJsBridge;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import cn.uc.gamesdk.lib.util.AssetsProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用本地内容回应页面请求：file:// 文件或 assets 中的文件（file:///android_asset/...或相对路径）
 */
public class WebResResponseCreator {
    private static final String ASSET_PREFIX = "/android_asset/";

    public static WebResourceResponse createFromUri(String uriString) {
        Uri uri = Uri.parse(Uri.decode(uriString));
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            InputStream in;
            if ("file".equals(uri.getScheme()) && !path.startsWith(ASSET_PREFIX)) {
                in = new FileInputStream(path);
            } else {
                in = AssetsProvider.openAsset(path.startsWith(ASSET_PREFIX) ? path.substring(ASSET_PREFIX.length()) : path);
            }
            return new WebResourceResponse(mime == null ? "text/plain" : mime, "utf-8", in);
        } catch (IOException e) {
            return null;
        }
    }
}
