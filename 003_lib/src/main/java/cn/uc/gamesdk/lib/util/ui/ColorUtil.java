package cn.uc.gamesdk.lib.util.ui;

import android.graphics.Color;

/**
 * 颜色
 */
public class ColorUtil {
    /** #RRGGBB 或 #AARRGGBB */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
