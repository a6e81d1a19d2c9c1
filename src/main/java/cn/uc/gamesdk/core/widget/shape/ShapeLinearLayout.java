package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 圆角背景的线性布局，背景随尺寸变化重画
 */
public class ShapeLinearLayout extends LinearLayout {
	private static final int RADIUS = 8;
	private final int style;

	/** @param style RoundShapeDrawable.STYLE_OUTLINE或STYLE_FILLED */
	public ShapeLinearLayout(Context context, int style) {
		super(context);
		this.style = style;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			setBackgroundDrawable(new RoundShapeDrawable(w, h, RADIUS, style));
		}
	}
}
