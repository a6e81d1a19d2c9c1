package cn.uc.gamesdk.ui.login.helper;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.shape.InputWidget;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;

/**
 * 新版登录界面控件配置后的统一样式
 */
public class ViewHelper {
	private static final String DIVIDER_COLOR = "#20000000";

	/** 输入行：输入框无自带背景、单行 */
	public static void applyInputStyle(InputWidget widget) {
		widget.editText.setBackgroundDrawable(null);
		widget.editText.setSingleLine();
		widget.editText.setGravity(Gravity.CENTER_VERTICAL);
	}

	/** 标题：单行，过长时省略 */
	public static void styleTitle(TextView title) {
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
	}

	/** 输入行右侧按钮：文字居中、无内边距 */
	public static void styleInputButton(InputWidget widget) {
		widget.rightButton.setGravity(Gravity.CENTER);
		widget.rightButton.setPadding(0, 0, 0, 0);
	}

	/** 文字按钮、链接：单行 */
	public static void styleTextView(TextView view) {
		view.setSingleLine();
	}

	/** 把输入行依次放进一个白底的竖直容器（行间有分隔线），容器加入parent后返回 */
	public static LinearLayout addInputRows(LinearLayout parent, View[] rows) {
		LinearLayout container = new LinearLayout(parent.getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(ColorUtil.parseColor("#ffffff"));
		for (int i = 0; i < rows.length; i++) {
			if (i > 0) {
				View divider = new View(parent.getContext());
				divider.setBackgroundColor(ColorUtil.parseColor(DIVIDER_COLOR));
				container.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
			container.addView(rows[i]);
		}
		parent.addView(container);
		return container;
	}
}
