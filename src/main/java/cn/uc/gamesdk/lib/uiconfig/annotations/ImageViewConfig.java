package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 图片控件的配置
 * 未写出的属性为UNSET/UNSET_TEXT，表示沿用父类（或默认）配置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ImageViewConfig {
    String name() default ViewConfig.UNSET_TEXT;
    int width() default ViewConfig.UNSET;
    int height() default ViewConfig.UNSET;
    int topMargin() default ViewConfig.UNSET;
    int leftMargin() default ViewConfig.UNSET;
    String bgColor() default ViewConfig.UNSET_TEXT;
    String src() default ViewConfig.UNSET_TEXT;
}
