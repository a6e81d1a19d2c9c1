package cn.uc.gamesdk.lib.util.ui;

import android.graphics.Color;

/**
 * 颜色字符串解析
 */
public class ColorUtil {

    /** 解析"#RRGGBB"/"#AARRGGBB"，无法解析时为透明 */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
