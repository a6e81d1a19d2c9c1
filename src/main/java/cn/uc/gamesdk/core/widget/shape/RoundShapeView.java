package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆角边框的文字链接（配置中背景为"roundShape"时使用），按下时填充
 */
public class RoundShapeView extends TextView {
	private static final int RADIUS = 8;

	public RoundShapeView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}

	public void applyShape(int width, int height, int style) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				new RoundShapeDrawable(width, height, RADIUS, RoundShapeDrawable.STYLE_FILLED));
		states.addState(new int[] {}, new RoundShapeDrawable(width, height, RADIUS, style));
		setBackgroundDrawable(states);
	}
}
