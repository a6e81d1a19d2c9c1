package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.lib.util.ui.ColorUtil;

/**
 * 画一个“×”的图形（关闭按钮），大小、线宽与颜色由ShapeData给出
 */
public class CrossDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShapeData shapeData = new ShapeData();

    public class ShapeData {
        public int width;
        public int height;
        public int crossWidth;
        public int crossHeight;
        public int strokeWidth;
        public String color;
    }

    public CrossDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setShapeData(ShapeData data) {
        this.shapeData = data;
        paint.setStrokeWidth(data.strokeWidth);
        if (data.color != null) {
            paint.setColor(ColorUtil.parseColor(data.color));
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float left = (shapeData.width - shapeData.crossWidth) / 2f;
        float top = (shapeData.height - shapeData.crossHeight) / 2f;
        float right = left + shapeData.crossWidth;
        float bottom = top + shapeData.crossHeight;
        canvas.drawLine(left, top, right, bottom, paint);
        canvas.drawLine(left, bottom, right, top, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return shapeData.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return shapeData.height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
