package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 输入框的配置；hint为字符串表中的键
 * 未写出的属性为UNSET/UNSET_TEXT，表示沿用父类（或默认）配置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface EditTextConfig {
    int height() default ViewConfig.UNSET;
    int leftPadding() default ViewConfig.UNSET;
    float layoutWeight() default Float.NaN;
    String textColor() default ViewConfig.UNSET_TEXT;
    int textSize() default ViewConfig.UNSET;
    String hint() default ViewConfig.UNSET_TEXT;
    String hintTextColor() default ViewConfig.UNSET_TEXT;
    int inputType() default ViewConfig.UNSET;
}
