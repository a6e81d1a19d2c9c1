package cn.uc.gamesdk.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标题栏上的文字按钮（样式1：白字，按下变暗）
 */
public class TitleButton extends TextView {

    public TitleButton(int style, Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        setTextColor(cn.uc.gamesdk.lib.util.ui.ColorStateUtils.createColorStateList("#FFFFFF", "#999999"));
        setClickable(true);
    }

    public void setLabel(String label) {
        setText(label);
    }
}
