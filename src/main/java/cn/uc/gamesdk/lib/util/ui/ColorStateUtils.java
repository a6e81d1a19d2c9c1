package cn.uc.gamesdk.lib.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按下状态的背景与assets图片
 */
public class ColorStateUtils {

    /** 按下时为pressed，其余为normal；缺的图片不加入 */
    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        if (pressed != null) {
            selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
        }
        if (normal != null) {
            selector.addState(new int[] {}, normal);
        }
        return selector;
    }

    /** assets中的图片，找不到时为null */
    public static Bitmap getAssetBitmap(Context context, String path) {
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    /** 文字颜色：按下时为pressed，其余为normal */
    public static android.content.res.ColorStateList createColorStateList(String normal, String pressed) {
        return new android.content.res.ColorStateList(
                new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
                new int[] { ColorUtil.parseColor(pressed), ColorUtil.parseColor(normal) });
    }

    /** 输入框背景：fillColor填充，borderColor的1px边框 */
    public static Drawable createBackground(int fillColor, int borderColor) {
        android.graphics.drawable.GradientDrawable d = new android.graphics.drawable.GradientDrawable();
        d.setColor(fillColor);
        d.setStroke(1, borderColor);
        return d;
    }
}
