package cn.uc.gamesdk.core.widget.config;

/**
 * 图片控件配置
 */
public class ImageViewConfig extends BaseConfig {
	public String src;
}
