package cn.uc.gamesdk.core.menuview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.floater.view.NoticeDotView;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * 悬浮菜单的一项：图标、名称和提示点
 */
public class FloatMenuItemView extends LinearLayout {

	public FloatMenuItemView(Activity activity, String title, Drawable icon) {
		super(activity);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = DimenUtil.dipToPx(6);
		setPadding(padding, 0, padding, 0);
		FrameLayout iconLayout = new FrameLayout(activity);
		ImageView iconView = new ImageView(activity);
		iconView.setImageDrawable(icon);
		int size = DimenUtil.dipToPx(24);
		iconLayout.addView(iconView, new FrameLayout.LayoutParams(size, size));
		iconLayout.addView(new NoticeDotView(activity, null, null),
				new FrameLayout.LayoutParams(DimenUtil.dipToPx(8), DimenUtil.dipToPx(8), Gravity.RIGHT | Gravity.TOP));
		addView(iconLayout);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(11);
		addView(titleView);
	}
}
