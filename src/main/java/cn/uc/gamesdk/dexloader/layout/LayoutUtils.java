package cn.uc.gamesdk.dexloader.layout;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 布局的小工具
 */
public class LayoutUtils {

    public static FrameLayout.LayoutParams newWrapParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackgroundDrawable(background);
    }

    /** 文字四周图标的大小 */
    public static void setIconSize(TextView view, int width, int height) {
        Drawable[] icons = view.getCompoundDrawables();
        for (Drawable icon : icons) {
            if (icon != null) {
                icon.setBounds(0, 0, width, height);
            }
        }
        view.setCompoundDrawables(icons[0], icons[1], icons[2], icons[3]);
    }

    /** 带箭头文字：箭头与文字的间距，以及左右内边距 */
    public static void setArrowPadding(TextView view, int iconPadding, int padding) {
        view.setCompoundDrawablePadding(iconPadding);
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }
}
