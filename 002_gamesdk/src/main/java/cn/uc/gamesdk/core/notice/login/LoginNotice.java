package cn.uc.gamesdk.core.notice.login;

import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后拉取指定类型的公告（msg.notice.list），完成后回调(code, 类型)
 */
public class LoginNotice {
    private static final String TAG = "LoginNotice";
    private Callback<Integer> callback;

    public void setCallback(Callback<Integer> callback) {
        this.callback = callback;
    }

    public void show(final int msgType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = ApiClient.CODE_NETWORK_ERROR;
                try {
                    JSONObject data = new JSONObject().put("msgType", msgType).put("sid", SdkConfig.sid);
                    ApiResponse response = ApiClient.request(null, "msg.notice.list", data.toString(), "core_4.3.1");
                    code = response.getCode();
                } catch (JSONException e) {
                    SdkLogger.logWarn(TAG, "show", "", e);
                }
                if (callback != null) {
                    callback.callback(code, msgType);
                }
            }
        }).start();
    }
}
