package cn.uc.gamesdk.core.ids;

/**
 * SDK界面中需要查找的控件id
 */
public class ViewIds {
	public static final int CAPTCHA_INPUT = 0x7f0b0001;
	public static final int CAPTCHA_BUTTON = 0x7f0b0002;
}
