package cn.uc.gamesdk.core.notice.login;

import android.app.Activity;
import android.content.DialogInterface;

import cn.uc.gamesdk.core.notice.NoticeDialog;
import cn.uc.gamesdk.core.notice.NoticeDialogConfig;
import cn.uc.gamesdk.core.notice.NoticeManager;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录前后拉取指定类型的公告（msg.notice.list），在公告对话框中逐条显示，
 * 对话框关闭后（没有公告时立即）回调(code, 类型)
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
                JSONArray msgs = null;
                try {
                    JSONObject data = new JSONObject().put("msgType", msgType).put("sid", SdkConfig.sid);
                    ApiResponse response = ApiClient.request(null, "msg.notice.list", data.toString(), "core_4.3.1");
                    code = response.getCode();
                    if (response.isSuccess()) {
                        msgs = response.getResult().getJSONObject("data").getJSONArray("msgs");
                    }
                } catch (JSONException e) {
                    SdkLogger.logWarn(TAG, "show", "", e);
                }
                showNotice(msgs, 0, code, msgType);
            }
        }).start();
    }

    /**
     * 在SDK界面上显示第index条公告，关闭后显示下一条；没有更多公告时回调
     */
    private void showNotice(final JSONArray msgs, final int index, final int code, final int msgType) {
        if (msgs == null || index >= msgs.length()) {
            if (callback != null) {
                callback.callback(code, msgType);
            }
            return;
        }
        SdkViewController.getInstance().requestActivity(new Callback<Activity>() {
            @Override
            public void callback(Integer resultCode, final Activity activity) {
                SdkConfig.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject notice = msgs.optJSONObject(index);
                        NoticeDialogConfig config = NoticeManager.getInstance().createDialogConfig();
                        config.titleConfig.text = notice.optString("content");
                        config.contentConfig.text = notice.optString("contentDetail");
                        config.btnConfig.visibile = false;
                        NoticeDialog dialog = new NoticeDialog(activity, config);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showNotice(msgs, index + 1, code, msgType);
                            }
                        });
                        dialog.show();
                    }
                });
            }
        });
    }
}
