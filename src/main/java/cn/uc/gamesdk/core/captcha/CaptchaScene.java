package cn.uc.gamesdk.core.captcha;

/**
 * 需要图片验证码的场景，名字的小写即为请求的actionType
 */
public enum CaptchaScene {
	Login, TicketLogin, Reg, SendSmsCode, SmsCodeLogin, Sogoulogin
}
