package cn.uc.gamesdk.core.widget.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载SDK界面图片：assets中 ucgamesdk/ui/common/sdk_images/ 下的图片，找不到时为null
 */
public class DrawableLoader {
    public static final String IMAGES_DIR = "ucgamesdk/ui/common/sdk_images/";

    public static Drawable load(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(IMAGES_DIR + name);
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
