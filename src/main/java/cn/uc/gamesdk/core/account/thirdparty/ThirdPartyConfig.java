package cn.uc.gamesdk.core.account.thirdparty;

import android.view.View;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方登录条的配置：“快速登录”文字、各平台图标，以及切换版式用的前后箭头
 */
public class ThirdPartyConfig extends BaseConfig {
	public int iconWidth;
	public int iconHeight;
	public int iconMargin;
	public TextConfig captionConfig = new TextConfig();
	/** 是否为可切换版式 */
	public boolean isSwitch;
	public TextConfig switchTipConfig = new TextConfig();
	public int switchIconWidth;
	public int switchIconHeight;
	public int switchIconMargin;
	public IconConfig switchToIcon = new IconConfig(null, null, null);
	public IconConfig switchBackIcon = new IconConfig(null, null, null);
	public List<IconConfig> platformIcon = new ArrayList<IconConfig>();

	/** 图标：图片、按下时的图片和点击处理 */
	public static class IconConfig {
		private final String iconPath;
		private final String pressedIconPath;
		private final View.OnClickListener clickListener;

		public IconConfig(String iconPath, String pressedIconPath, View.OnClickListener clickListener) {
			this.iconPath = iconPath;
			this.pressedIconPath = pressedIconPath;
			this.clickListener = clickListener;
		}

		public String getIconPath() {
			return iconPath;
		}

		public String getPressedIconPath() {
			return pressedIconPath;
		}

		public View.OnClickListener getClickListener() {
			return clickListener;
		}
	}

	public void addIcon(String iconPath, View.OnClickListener listener) {
		platformIcon.add(new IconConfig(iconPath, null, listener));
	}

	/** 切换到其它版式的箭头 */
	public void setNextButton(String iconPath, String pressedIconPath, View.OnClickListener listener) {
		switchToIcon = new IconConfig(iconPath, pressedIconPath, listener);
	}

	/** 切换回来的箭头 */
	public void setPrevButton(String iconPath, String pressedIconPath, View.OnClickListener listener) {
		switchBackIcon = new IconConfig(iconPath, pressedIconPath, listener);
	}
}
