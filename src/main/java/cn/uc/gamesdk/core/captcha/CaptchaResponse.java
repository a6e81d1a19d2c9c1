/*
 * Holds a result code and a captcha drawable. The drawable is either passed in ready-made or
 * decoded from a Base64 string into a BitmapDrawable using SdkConfig.context resources.
 */
package cn.uc.gamesdk.core.captcha;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.security.Base64DecoderException;
import cn.uc.gamesdk.lib.util.security.CodecUtil;

import java.io.ByteArrayInputStream;

public class CaptchaResponse {
	public CaptchaResponse(int resultCode, String image) {
		this.resultCode = resultCode;
		// Any decode or drawable error is logged and leaves the image null; the code is still
		// kept.
		try {
			captchaImage = new BitmapDrawable(SdkConfig.context.getResources(),
					new ByteArrayInputStream(CodecUtil.decodeBase64(image)));
		} catch (Base64DecoderException e) {
			SdkLogger.logErrorDetail(TAG, "getCaptcha", "io", "Base64DecoderException", e, 63, "core_4.3.1");
		} catch (Exception e) {
			SdkLogger.logErrorDetail(TAG, "getCaptcha", "io", "未知异常", e, 63, "core_4.3.1");
		}
	}

	public CaptchaResponse(int resultCode, Drawable image) {
		this.resultCode = resultCode;
		captchaImage = image;
	}

	private static final String TAG = "CaptchaReponse";

	private int resultCode = -1;
	private Drawable captchaImage = null;

	public int getCode() {
		return resultCode;
	}

	public Drawable getImage() {
		return captchaImage;
	}

}
