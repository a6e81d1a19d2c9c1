package cn.uc.gamesdk.core.bridge.ngJsBridge;

import android.net.Uri;

/**
 * url工具
 */
public class BusinessUtils {
    /** url路径的最后一段，没有时为null */
    public static String getLastSegment(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
