package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按钮的配置；text为字符串表中的键
 * 未写出的属性为UNSET/UNSET_TEXT，表示沿用父类（或默认）配置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ButtonConfig {
    String name() default ViewConfig.UNSET_TEXT;
    boolean visible() default true;
    int width() default ViewConfig.UNSET;
    int height() default ViewConfig.UNSET;
    int topMargin() default ViewConfig.UNSET;
    int rightMargin() default ViewConfig.UNSET;
    float layoutWeight() default Float.NaN;
    String text() default ViewConfig.UNSET_TEXT;
    String textColor() default ViewConfig.UNSET_TEXT;
    String textPressColor() default ViewConfig.UNSET_TEXT;
    int textSize() default ViewConfig.UNSET;
    int gravity() default ViewConfig.UNSET;
    String icon() default ViewConfig.UNSET_TEXT;
    int iconDirection() default ViewConfig.UNSET;
    int iconPadding() default ViewConfig.UNSET;
    String bgColor() default ViewConfig.UNSET_TEXT;
    String bgNormalPath() default ViewConfig.UNSET_TEXT;
    String bgFocusPath() default ViewConfig.UNSET_TEXT;
}
