package cn.uc.gamesdk.lib.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.sdk.common.AppContext;

/**
 * 尺寸换算：dp/px/sp，以及按屏幕分辨率缩放（以480px短边为基准）
 */
public class DimenUtil {

    /** 界面设计所依据的屏幕短边（px） */
    private static final float BASE_SHORT_SIDE = 480f;

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float getScaledDensity() {
        return metrics().scaledDensity;
    }

    /** 屏幕短边相对于设计基准的比例 */
    public static float getScale() {
        DisplayMetrics dm = metrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / BASE_SHORT_SIDE;
    }

    public static float getScreenRatio() {
        return getScale();
    }

    /** 按分辨率缩放设计稿上的像素值 */
    public static int scale(int px) {
        return Math.round(px * getScale());
    }

    public static int adaptResolution(int px) {
        return scale(px);
    }

    /** 设计稿上的字号（px）按比例缩放后换成sp */
    public static float scaleTextSize(float textSize, float scale) {
        return textSize * scale / getScaledDensity();
    }

    public static int dipToPx(int dip) {
        return Math.round(dip * getDensity());
    }

    public static int dipToPx(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(int dip) {
        return dipToPx(dip);
    }

    public static int toPx(int dip) {
        return dipToPx(dip);
    }

    public static int dip2px(int dip) {
        return dipToPx(dip);
    }

    public static float pxToSp(float px, float density) {
        return px / density;
    }

    public static float pxToSp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float toSp(float px, float density) {
        return pxToSp(px, density);
    }

    public static float pxToDip(float px, float density) {
        return px / density;
    }

    public static float scaleByDensity(float value, float density) {
        return value * density;
    }

    public static boolean isLandscape() {
        return AssetsProvider.isLandscape();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int pxToDip(android.content.Context context, int px) {
        return (int) pxToDip(px, context.getResources().getDisplayMetrics().density);
    }

    /** 状态栏高度（像素），全屏时为0 */
    public static int getStatusBarHeight(android.app.Activity activity) {
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static int scaleSize(int px) {
        return scale(px);
    }

    public static float toTextSize(int textSize, float scale) {
        return scaleTextSize(textSize, scale);
    }

    public static int dpToPx(int dip) {
        return dipToPx(dip);
    }
}
