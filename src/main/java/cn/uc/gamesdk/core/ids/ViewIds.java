package cn.uc.gamesdk.core.ids;

/**
 * SDK界面中需要查找的控件id
 */
public class ViewIds {
	public static final int CAPTCHA_INPUT = 0x7f0b0001;
	public static final int CAPTCHA_BUTTON = 0x7f0b0002;
	public static final int USERNAME_INPUT = 0x7f0b0003;
	public static final int PASSWORD_INPUT = 0x7f0b0004;
	public static final int REG_BUTTON = 0x7f0b0005;
	public static final int LOGIN_BUTTON = 0x7f0b0006;
}
