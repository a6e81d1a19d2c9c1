package cn.uc.gamesdk.core.captcha;

/**
 * 服务器下发的通用验证码：id与base64图片
 */
public class Captcha {
	public String id;
	public String image;
}
