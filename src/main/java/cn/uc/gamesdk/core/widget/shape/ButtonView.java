package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

/**
 * SDK界面的按钮：文字居中，背景由配置给出
 */
public class ButtonView extends Button {

	public ButtonView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 0, 0, 0);
	}
}
