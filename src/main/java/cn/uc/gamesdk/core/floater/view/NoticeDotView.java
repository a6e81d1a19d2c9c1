package cn.uc.gamesdk.core.floater.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.uc.gamesdk.lib.util.display.DimenUtil;

import org.json.JSONObject;

/**
 * 有新内容时的红色提示点（id 3293988），默认不显示；属于悬浮按钮时画在按钮右上角
 */
public class NoticeDotView extends View {
	public static final int VIEW_ID = 3293988;
	private final FloatButtonView owner;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;

	public NoticeDotView(Activity activity, FloatButtonView owner, JSONObject config) {
		super(activity);
		this.owner = owner;
		JSONObject cfg = config != null ? config : new JSONObject();
		paint.setColor(Color.parseColor(cfg.optString("color", "#ff3b30")));
		size = DimenUtil.dipToPx(cfg.optInt("size", 8));
		setId(VIEW_ID);
		setMinimumWidth(size);
		setMinimumHeight(size);
		setVisibility(GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (owner != null) {
			owner.invalidate();
		}
	}

	/** 在宽为width的视图右上角画出提示点 */
	void drawDot(Canvas canvas, int width) {
		canvas.drawCircle(width - size / 2f, size / 2f, size / 2f, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawDot(canvas, getWidth());
	}
}
