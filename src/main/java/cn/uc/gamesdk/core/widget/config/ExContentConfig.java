package cn.uc.gamesdk.core.widget.config;

/**
 * 扩展内容区配置：source为内容（<adv>格式）
 */
public class ExContentConfig extends BaseConfig {
	public String source;
}
