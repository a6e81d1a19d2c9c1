package cn.uc.gamesdk.core.bridge;

import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.SdkLogger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 页面调用本地服务的入口：
 * prompt(JSON.stringify(参数), 'gap:' + JSON.stringify([服务, 动作, 回调id, 是否异步])) 返回同步结果；
 * prompt('', 'gap_poll:') 取出一条待执行的回调javascript；加载进度交给WebBridge的进度条
 */
public class BridgeChromeClient extends WebChromeClient {
    private static final String TAG = "BridgeChromeClient";
    protected final WebBridge bridge;

    public BridgeChromeClient(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (defaultValue != null && defaultValue.startsWith("gap:")) {
            String answer = "";
            try {
                JSONArray call = new JSONArray(defaultValue.substring(4));
                ServiceResult r = bridge.serviceManager.exec(call.getString(0), call.getString(1), call.optString(2),
                        message, call.optBoolean(3));
                answer = r.getJSONString();
            } catch (JSONException e) {
                SdkLogger.logWarn(TAG, "onJsPrompt", defaultValue, e);
            }
            result.confirm(answer);
            return true;
        } else if (defaultValue != null && defaultValue.startsWith("gap_poll:")) {
            String js = bridge.callbackServer == null ? null : bridge.callbackServer.getJavascript();
            result.confirm(js == null ? "" : js);
            return true;
        } else if (defaultValue != null && defaultValue.startsWith("gap_wml:")) {
            // wap网络下的wml页面：交给系统浏览器打开
            bridge.showWebPage(url, true, false, null);
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Message msg = Message.obtain();
        msg.what = WebBridge.PROGRESS_UPDATE;
        msg.obj = newProgress;
        bridge.mHandler.sendMessage(msg);
    }

    /** 处理返回键，返回true表示已处理 */
    public boolean onBackPressed() {
        return false;
    }
}
