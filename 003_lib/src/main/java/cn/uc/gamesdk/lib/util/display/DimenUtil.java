package cn.uc.gamesdk.lib.util.display;

import android.util.DisplayMetrics;

import cn.uc.sdk.common.AppContext;

/**
 * 尺寸换算
 */
public class DimenUtil {
    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    /** dp转px */
    public static int dipToPx(int dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
