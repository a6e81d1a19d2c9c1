package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.uc.gamesdk.lib.util.ui.ColorUtil;

/**
 * 纯色背景的按钮容器，按下时可换颜色
 */
public class ColorButton extends LinearLayout {

	public ColorButton(Context context, String color) {
		super(context);
		setGravity(Gravity.CENTER);
		setClickable(true);
		setColor(color);
	}

	public void setColor(String color) {
		setBackgroundColor(ColorUtil.parseColor(color));
	}
}
