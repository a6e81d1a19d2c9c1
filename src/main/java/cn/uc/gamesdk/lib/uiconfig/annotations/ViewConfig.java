package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 新版界面控件的布局配置（宽高、边距、背景），按name对应到界面的控件
 * 未写出的属性为UNSET/UNSET_TEXT，表示沿用父类（或默认）配置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ViewConfig {
    int UNSET = Integer.MIN_VALUE;
    String UNSET_TEXT = "\u0000";

    String name() default UNSET_TEXT;
    int width() default UNSET;
    int height() default UNSET;
    int topMargin() default UNSET;
    int bottomMargin() default UNSET;
    int leftMargin() default UNSET;
    int padding() default UNSET;
    int leftPadding() default UNSET;
    int rightPadding() default UNSET;
    String bgNormalPath() default UNSET_TEXT;
}
