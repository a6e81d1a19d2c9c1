/*
 * Draws a rounded rectangle inset 5 pixels from a fixed width and height, either as a filled shape
 * or as an outline, with colours held as strings. An inner Shape reads the outer object's style,
 * sizes and colours each time it draws, so colour setters called before drawing take effect.
 * toNinePatchDrawable paints this drawable into a bitmap of that size and wraps it, with a
 * hand-built chunk, as a NinePatchDrawable.
 */
package cn.uc.gamesdk.core.widget.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * 圆圈多边形形状图
 */
public class RoundShapeDrawable extends ShapeDrawable {
	
	public static final String ROUND_SHAPE = "roundShape";
	
	private final float scale;
	private float radius;
	private String strokeColor = "#55ffffff";
	private String fillColor = "#33000000";
	private int width;
	private int height;
	private int style;
	
	/** 线形，镂空形 */
	public static final int STYLE_OUTLINE = 1;
	/** 填充形 */
	public static final int STYLE_FILLED = 2;
	
	/**
	 * 圆圈多边形形状图
	 * @param width  整体宽度
	 * @param height 整体高度
	 * @param radius 半径
	 * @param style  风格
	 */
	public RoundShapeDrawable(int width, int height, int radius, int style) {
		super();
		scale=1;
		this.width=width;
		this.height=height;
		this.radius=radius;
		this.style=style;
		this.setShape(new RoundRectShape());
	}

	private class RoundRectShape extends Shape{

		@Override
		public void draw(Canvas canvas, Paint paint) {
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			switch(style){
			case STYLE_FILLED:
				
				paint.setColor(ColorUtil.parseColor(fillColor));
				paint.setStyle(Style.FILL);
				// The 5-pixel inset keeps the rounded edge inside the width and height that the
				// bitmap is later cut to.
				canvas.drawRoundRect(new RectF(5,5,width-5,height-5), radius, radius, paint);
			
			default:
				paint.setColor(ColorUtil.parseColor(strokeColor));
				paint.setStyle(Style.STROKE);
				
				// The stroke is one unit scaled by the display's scaledDensity. This needs
				// SdkConfig.context to be set before drawing.
				paint.setStrokeWidth(DimenUtil.scaleByDensity(1f, SdkConfig.context.getResources().getDisplayMetrics().scaledDensity));

				canvas.drawRoundRect(new RectF(5,5,width-5,height-5), radius, radius, paint);
				
				break;
				
			}
				
		}
		
	}
	
	private byte[] intsToBytes(int[] src, int primitiveSize)
    {
        // Packs each int into primitiveSize bytes, lowest byte first; with size 4, the value 258
        // becomes 02 01 00 00.
        byte[] dst = new byte[src.length * primitiveSize];
        int destIndex = 0;
        for (int srcIndex = 0; srcIndex < src.length; srcIndex++)
        {
            for (int nByte = 0; nByte < primitiveSize; nByte++)
            {
                dst[destIndex] = (byte) ((src[srcIndex] >> 8 * nByte) & 0xFF);
                destIndex++;
            }
        }
        return dst;
    }
	public Bitmap drawToBitmap(Drawable drawable){
		// A drawable that is not opaque gets an ARGB_8888 bitmap so its transparent corners
		// survive; an opaque one uses RGB_565.
		Bitmap out = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(out);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return out;
	}
	public Drawable toNinePatchDrawable(){
		Rect pad =new Rect();
		// Renders this shape at its full width and height, so width and height must be positive
		// for createBitmap.
		Bitmap out = drawToBitmap(this);
		// 九宫格数据块：头部为2个横向分割、2个纵向分割、9个颜色，四边内边距均为112
		byte[] chunk = intsToBytes(new int[]{0x09020200,0,0,112,112,112,112,0,width/2-1,width/2+1,0,height,0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x01},4);
		// The padding passed is an empty Rect.
		return new NinePatchDrawable(SdkConfig.context.getResources(), out, chunk, pad, null);
	}
	
	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}
	
	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}
}
