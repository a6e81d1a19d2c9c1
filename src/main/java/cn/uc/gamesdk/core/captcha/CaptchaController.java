/*
 * Fetches and decodes captcha images for the SDK's auth flows. Requests go through requestAuth to
 * ApiClient as JSON parameters. Image responses carry a Base64 string, which is decoded into a
 * BitmapDrawable built on SdkConfig.context resources. The static dialog and captchaListener
 * fields are the state shared with dialogs: getCaptcha derives the server actionType from the open
 * dialog's scene, refreshCaptcha picks how to fetch based on that dialog, and cancelCaptcha
 * reports the cancel code and clears both.
 */
package cn.uc.gamesdk.core.captcha;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.security.Base64DecoderException;
import cn.uc.gamesdk.lib.util.security.CodecUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaController {
    private static final String operationKey = "operation";
    private static final int operationCode = 6;
    private static final String LOG_TAG = "CaptchaCtrl";
    /**
     * The captcha dialog that is currently open. While it is null, getCaptcha returns null and
     * refreshCaptcha does nothing.
     */
    public static CaptchaDialog dialog = null;
    /**
     * Listener that cancelCaptcha tells about a cancel. It is cleared together with dialog after
     * that single notification.
     */
    public static Callback<Object> captchaListener = null;

    /**
     * Copies dialog into a local so the null check and the scene lookup use the same instance even
     * if another thread clears the field. The scene enum name is lowercased, e.g. Login becomes
     * "login", and no size type is sent. The method runs under the class lock, so concurrent
     * callers fetch one at a time.
     */
    public synchronized static Drawable getCaptcha(String userName) {
        SdkLogger.logDebug(LOG_TAG, "getCaptcha", "get Captcha");
        CaptchaDialog currentDialog = dialog;
        if (currentDialog == null) {
            return null;
        } else {
            return requestCaptchaImage(userName, currentDialog.getScene().name().toLowerCase(), null);
        }
    }

    /**
     * Returns null when the request fails or when the img field cannot be decoded; decode errors
     * are logged, not thrown. A JSON error while building params is only logged, so the request is
     * still sent with whatever keys were already set.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static Drawable requestCaptchaImage(String userName, String actionType, String sizeType) {
        Drawable captchaImage = null;
        // 查询图片验证码接口
        JSONObject params = new JSONObject();
        try {
            params.put("userName", userName);
            params.put("actionType", actionType);
            // sizeType is optional. getCaptcha passes null, so this key is left out on that path.
            if (StringUtil.isNotEmpty(sizeType)) {
                params.put("sizeType", sizeType);
            }
        } catch (Exception e) {
            SdkLogger.logWarn(LOG_TAG, "toJsonObject", "", e);
        }
        ApiResponse response = requestAuth("auth.captcha.getCaptcha", params);
        if (response.isSuccess()) {
            // optString gives an empty string if img is absent, and any decode failure that
            // follows is caught below.
            String img = ((JSONObject) response.getData()).optString("img");
            try {
                captchaImage = new BitmapDrawable(SdkConfig.context.getResources(), new ByteArrayInputStream(
                        CodecUtil.decodeBase64(img)));
            } catch (Base64DecoderException e) {
                SdkLogger.logErrorDetail(LOG_TAG, "getCaptcha", "io", "Base64DecoderException", e, 63, "core_4.3.1");
            } catch (Exception e) {
                SdkLogger.logErrorDetail(LOG_TAG, "getCaptcha", "io", "未知异常", e, 63, "core_4.3.1");
            }
        }
        return captchaImage;
    }

    /**
     * Returns a Captcha only when the response data has both captchaId and captchaImage. A null
     * response, null data, or either key missing gives null.
     */
    public static Captcha parseCaptcha(ApiResponse response) {
        Captcha captcha = null;
        if (response != null) {
            JSONObject data = (JSONObject) response.getData();
            if (data != null) {
                captcha = new Captcha();
                captcha.id = data.optString("captchaId", null);
                captcha.image = data.optString("captchaImage", null);
                if(captcha.id==null || captcha.image==null){
                	captcha = null;
                }
            }
        }
        return captcha;
    }

    /**
     * Sends params serialized as a JSON string under the given method name. Every call from this
     * class passes null as the first argument to ApiClient.request.
     */
    private static ApiResponse requestAuth(String type, JSONObject params) {
        ApiResponse response = ApiClient.request(null, type, params.toString(),
                "core_4.3.1");
        return response;
    }

    /**
     * Notifies the listener with code -2 and null data, then clears the listener and the dialog so
     * the cancel is reported only once. When no listener is set, dialog is left unchanged.
     */
    public static void cancelCaptcha() {
        if (captchaListener != null) {
            captchaListener.callback(-2, null);
            captchaListener = null;
            dialog = null;
        }
    }

    /**
     * If the open dialog reports isRefreshed, a new thread fetches an image through getCaptcha. It
     * logs a per-scene success stat only when an image came back, then always calls callback with
     * -2 and the image, which may be null; the callback runs on that worker thread. Otherwise the
     * request goes to the dialog's own refreshCaptcha. Nothing happens while dialog is null.
     */
    public static void refreshCaptcha(final String userName, final Callback<Drawable> callback) {
        SdkLogger.logDebug(LOG_TAG, "refreshCaptcha", "refresh captcha");
        if (dialog != null) {
            if (dialog.isRefreshed()) {
                // Captured before the thread starts, because cancelCaptcha can clear the static
                // field before the worker reads the scene.
                final CaptchaDialog currentDialog = dialog;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Drawable captchaImage = getCaptcha(userName);
                        if (captchaImage != null) {
                            // 仅获取新的图片验证码是成功刷新验证码
                            CaptchaScene scene = currentDialog.getScene();
                            switch (scene) {
                                case Login:
                                    SdkLogger.logStatNoUpload("login_captcha_refresh_success", "", "");
                                    break;
                                case TicketLogin:
                                    SdkLogger.logStatNoUpload("ticket_login_captcha_refresh_success", "", "");
                                    break;

                                case Reg:
                                    SdkLogger.logStatNoUpload("reg_captcha_refresh_success", "", "");
                                    break;

                                case SendSmsCode:
                                    SdkLogger.logStatNoUpload("send_smscode_captcha_refresh_success", "", "");
                                    break;

                                case SmsCodeLogin:
                                    SdkLogger.logStatNoUpload("smscode_login_captcha_refresh_success", "", "");
                                    break;
                            }
                        }
                        callback.callback(-2, captchaImage);
                    }
                }).start();
            } else {
                dialog.refreshCaptcha();
            }
        }
    }

    /**
     * Null or empty input gives null. A Base64 error also gives null after printing the stack
     * trace; other exceptions from building the drawable are not caught here.
     */
    public static Drawable decodeCaptchaImage(String base64) {
        Drawable captchaImage = null;
        if (!StringUtil.isEmpty(base64)) {
            try {
                captchaImage = new BitmapDrawable(SdkConfig.context.getResources(), new ByteArrayInputStream(
                        CodecUtil.decodeBase64(base64)));
            } catch (Base64DecoderException e) {
                captchaImage = null;
                e.printStackTrace();
            }
        }
        return captchaImage;
    }

    /**
     * Returns the server response, or null if the operation parameter cannot be put into the JSON.
     */
    public static ApiResponse isCaptchaNeeded() {
        // 检测是否需要验证码的请求参数
        JSONObject params = new JSONObject();
        try {
            params.put(operationKey, operationCode);
        } catch (JSONException e) {
            SdkLogger.logWarnMessage(LOG_TAG, "isNeedCaptcha", "检测是否需要验证码 的请求参数 组织出错");
            return null;
        }
        return requestAuth("auth.captcha.isCaptchaNeeded", params);
    }

    /**
     * Sends an empty parameter object and returns the raw response without parsing it.
     */
    public static ApiResponse getCommonCaptcha() {
        return requestAuth("auth.captcha.getCommonCaptcha", new JSONObject());
    }
}
