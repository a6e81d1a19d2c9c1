package cn.uc.gamesdk.lib.uiconfig.item;

import java.lang.annotation.Annotation;

/**
 * 应用到某个控件上的一项配置：控件名和它的配置注解
 */
public class ViewConfigItem {
    public final String name;
    public final Annotation config;

    public ViewConfigItem(String name, Annotation config) {
        this.name = name;
        this.config = config;
    }
}
