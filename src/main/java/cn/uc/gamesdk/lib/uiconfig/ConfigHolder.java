package cn.uc.gamesdk.lib.uiconfig;

/**
 * 只为承载配置注解的字段类型：子类界面用它覆盖父类中同名控件的配置
 */
public final class ConfigHolder {
    private ConfigHolder() {
    }
}
