package cn.uc.gamesdk.core.bridge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.core.bridge.assist.TrustDomain;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.alipay.sdk.app.PayTask;
import com.elrinex.darkclash.uc.SdkTestSupport;

import java.security.Signature;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JS services a page calls: game info, sign and verify, the server proxy, and pay with the Alipay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JsServicesTest {
    private static final String PAGE = "http://h5.gamesdk.example/pay/index.html";
    private SdkServerStub server;
    private WebBridge bridge;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startGame();
        SdkConfig.gameParams.setGameId(555);
        SdkConfig.gameId = 555;
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        TrustDomain.trustDomainList.add("gamesdk.example");
        Activity activity = SdkTestSupport.requestSdkActivity();
        Bundle page = new Bundle();
        page.putString("url", PAGE);
        bridge = new WebBridge(activity, page);
    }

    @After
    public void tearDown() {
        server.stop();
        PayTask.answerPaid(false);
        TrustDomain.trustDomainList.clear();
        SdkViewController.getInstance().close();
        SdkTestSupport.endGame();
    }

    /** what a page does: prompt(args, 'gap:' + [service, action, callbackId, async]) */
    private String prompt(String message, String defaultValue) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        android.webkit.WebView webView = org.robolectric.util.ReflectionHelpers.getField(bridge, "webView");
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, message, defaultValue, result);
        return answer[0];
    }

    /** calls an asynchronous action and waits for the page callback's data */
    private JSONObject callAsync(String service, String action, JSONObject args, String id) throws Exception {
        prompt(args.toString(), "gap:[\"" + service + "\",\"" + action + "\",\"" + id + "\",true]");
        String prefix = "bridge.callbackSuccess('" + id + "',";
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String callback = prompt("", "gap_poll:");
            if (callback != null && callback.startsWith(prefix)) {
                return new JSONObject(callback.substring(prefix.length(), callback.lastIndexOf(')')));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no callback for " + id);
    }

    private JSONObject sign(String mode, String data, String sign, String id) throws Exception {
        JSONObject args = new JSONObject().put("data", data).put("mode", mode).put("ver", "app1");
        if (sign != null) {
            args.put("sign", sign);
        }
        return callAsync("CommonService", sign == null ? "sign" : "verifySign", args, id).getJSONObject("message");
    }

    @Test
    public void aPageGetsGameInfoSignsVerifiesAndReachesTheServer() throws Exception {
        JSONObject info = new JSONObject(prompt("{}", "gap:[\"CommonService\",\"getGameInfo\",\"g1\",false]"));
        assertEquals(555, info.getJSONObject("message").getJSONObject("data").getInt("gameId"));

        // RSA: signed with the key the server hands out for the page's domain, checked with its public half
        JSONObject rsa = sign("rsa", "amount=10", null, "s1");
        assertEquals(1, rsa.getJSONObject("state").getInt("code"));
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(server.config().getPublicKey("h5.gamesdk.example", "app1"));
        check.update("amount=10".getBytes("UTF-8"));
        assertTrue(check.verify(Base64.decode(rsa.getJSONObject("data").getString("result"), Base64.DEFAULT)));

        // MD5: what was signed verifies, anything else does not; an unknown mode is refused
        String md5 = sign("md5", "amount=10", null, "s2").getJSONObject("data").getString("result");
        assertEquals(32, md5.length());
        assertTrue(sign("md5", "amount=10", md5, "v1").getJSONObject("data").getBoolean("result"));
        assertFalse(sign("md5", "amount=11", md5, "v2").getJSONObject("data").getBoolean("result"));
        assertEquals(-1, sign("sha", "amount=10", null, "s3").getJSONObject("state").getInt("code"));

        // the server proxy: the page's call goes to the server and its answer comes back
        server.config().addNotice(new JSONObject().put("content", "维护").put("contentDetail", "今晚维护"));
        JSONObject answer = callAsync("SdkServerService", "callSdkServer",
                new JSONObject().put("service", "msg.notice.list").put("data", new JSONObject().put("msgType", 1)), "p1");
        assertEquals("维护", answer.getJSONObject("message").getJSONObject("data").getJSONArray("msgs")
                .getJSONObject(0).getString("content"));
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaid() throws Exception {
        JSONObject unpaid = callAsync("PayService", "simpleAlipay", new JSONObject().put("payInfo", "order=1"), "a1");
        assertEquals("6001", unpaid.getJSONObject("message").getJSONObject("data").getString("resultStatus"));
        PayTask.answerPaid(true);
        JSONObject paid = callAsync("PayService", "simpleAlipay", new JSONObject().put("payInfo", "order=2"), "a2");
        assertEquals("9000", paid.getJSONObject("message").getJSONObject("data").getString("resultStatus"));
    }
}
