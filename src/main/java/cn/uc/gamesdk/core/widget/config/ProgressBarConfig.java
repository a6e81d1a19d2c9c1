package cn.uc.gamesdk.core.widget.config;

/**
 * 进度条配置
 */
public class ProgressBarConfig extends BaseConfig {
	public int progress;
}
