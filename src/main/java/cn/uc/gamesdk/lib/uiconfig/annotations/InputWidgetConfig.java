package cn.uc.gamesdk.lib.uiconfig.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 输入行（InputWidget）的配置：输入框、右侧按钮、标签与开关
 * 未写出的属性为UNSET/UNSET_TEXT，表示沿用父类（或默认）配置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface InputWidgetConfig {
    String name() default ViewConfig.UNSET_TEXT;
    boolean visible() default true;
    int width() default ViewConfig.UNSET;
    int height() default ViewConfig.UNSET;
    String bgNormalPath() default ViewConfig.UNSET_TEXT;
    String bgFocusPath() default ViewConfig.UNSET_TEXT;
    EditTextConfig inputEditTextConfig() default @EditTextConfig;
    ButtonConfig rightButtonConfig() default @ButtonConfig;
    TextConfig labelTextViewConfig() default @TextConfig;
    TextConfig rightLabelTextViewConfig() default @TextConfig;
    CheckBoxConfig checkBoxConfig() default @CheckBoxConfig;
}
