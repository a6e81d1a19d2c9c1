package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.core.bridge.api.Service;
import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.assist.TrustDomain;
import cn.uc.gamesdk.core.bridge.service.ServiceResultConverter;
import cn.uc.gamesdk.core.bridge.service.ctrl.SdkServiceServiceConfigCtrl;
import cn.uc.gamesdk.lib.collection.UrlParser;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdkserver.SdkServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SDK web page window and the JS bridge from a page to the native services. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private static final String PAGE = "http://h5.gamesdk.example/pay/index.html";
    private Activity activity;
    private WebBridge bridge;
    private SdkServerStub server;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.context = RuntimeEnvironment.getApplication();
        SdkConfig.appContext = RuntimeEnvironment.getApplication();
        SdkConfig.gameParams.setGameId(555);
        SdkConfig.sid = "sid-1";
        TrustDomain.trustDomainList.add("gamesdk.example");
        TrustDomain.trustDownloadDomainList.add("127.0.0.1");
        UrlParser.load(new JSONObject("{\"http://h5.gamesdk.example/\":{\"gameid\":\"\",\"sid\":\"\",\"from\":\"sdk\"}}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new WebBridge(activity);
        server = new SdkServerStub().start();
    }

    @After
    public void tearDown() {
        server.stop();
        TrustDomain.trustDomainList.clear();
        TrustDomain.trustDownloadDomainList.clear();
        UrlParser.load(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }

    private String lastUrl() {
        return shadowOf(bridge.webView).getLastLoadedUrl();
    }

    @Test
    public void pageOpensWithSdkParamsShowsProgressAndTheErrorView() {
        bridge.showWebPage(PAGE + "?from=game#!home", false, false, null);
        String url = lastUrl();
        assertTrue(url, url.startsWith(PAGE + "?from=game&"));
        assertTrue(url, url.contains("gameid=555") && url.contains("sid=sid-1") && url.endsWith("#!home"));
        assertEquals("no second from", url.indexOf("from="), url.lastIndexOf("from="));

        ViewGroup window = (ViewGroup) bridge.webView.getParent();
        activity.setContentView(window);
        BridgeProgressBar progress = child(window, BridgeProgressBar.class);
        WebChromeClient chrome = shadowOf(bridge.webView).getWebChromeClient();
        chrome.onProgressChanged(bridge.webView, 60);
        idle();
        assertEquals(60, progress.getProgress());

        WebErrorView error = child(window, WebErrorView.class);
        assertEquals(View.INVISIBLE, error.getVisibility());
        shadowOf(bridge.webView).getWebViewClient().onReceivedError(bridge.webView, WebViewClient.ERROR_CONNECT,
                "refused", url);
        idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, bridge.webView.getVisibility());
        error.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.VISIBLE, bridge.webView.getVisibility());
        assertEquals(1, shadowOf(bridge.webView).getReloadInvocations());
    }

    @Test
    public void untrustedPagesGoToTheBrowser() {
        bridge.showWebPage("http://elsewhere.example/", false, false, null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/", browser.getDataString());
        bridge.showWebPage("http://elsewhere.example/a%20b", false, false, null);
        assertEquals("http://elsewhere.example/a%20b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void linksAndDownloadsFollowTheClientsRules() throws Exception {
        bridge.loadUrl(PAGE);
        WebViewClient client = shadowOf(bridge.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(bridge.webView, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(bridge.webView, "sms:10086?body=hi");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        client.shouldOverrideUrlLoading(bridge.webView, "http://evil.example/x");
        idle();
        assertEquals("访问失败", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(bridge.webView, "http://h5.gamesdk.example/next.html");
        assertTrue(lastUrl().startsWith("http://h5.gamesdk.example/next.html?"));

        shadowOf(bridge.webView).getDownloadListener().onDownloadStart("http://evil.example/a.apk", "", "", "", 0);
        idle();
        assertEquals("该下载链接未授权", ShadowToast.getTextOfLatestToast());
        String apkUrl = server.putFile("game.apk", new byte[] {1, 2, 3});
        shadowOf(bridge.webView).getDownloadListener().onDownloadStart(apkUrl, "", "", "application/vnd.android.package-archive", 3);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(20);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("game.apk"));
    }

    @Test
    public void backKeyGoesBackInThePageThenLeaves() {
        bridge.loadUrl(PAGE);
        shadowOf(bridge.webView).pushEntryToHistory(PAGE);
        bridge.loadUrl("http://h5.gamesdk.example/next.html");
        shadowOf(bridge.webView).pushEntryToHistory("http://h5.gamesdk.example/next.html");
        assertTrue(bridge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(bridge.webView).getGoBackInvocations());
        assertTrue(lastUrl(), lastUrl().contains("bridgebackhistory") && lastUrl().contains(PAGE));
        assertFalse(bridge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    /** what a page does: prompt(args, 'gap:' + [service, action, callbackId, async]) */
    private String prompt(String message, String defaultValue) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        shadowOf(bridge.webView).getWebChromeClient().onJsPrompt(bridge.webView, PAGE, message, defaultValue, result);
        return answer[0];
    }

    @Test
    public void aPageCallReachesTheServiceAndItsResultComesBack() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        bridge.loadUrl(PAGE);

        JSONObject sent = new JSONObject(prompt("{\"dstAddr\":\"10086\",\"text\":\"hello\"}",
                "gap:[\"PhoneService\",\"smsSendMessage\",\"cb1\",false]"));
        assertEquals(ServiceResult.Status.OK.ordinal(), sent.getInt("status"));
        assertTrue(sent.getJSONObject("message").getBoolean("success"));
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        JSONObject unknown = new JSONObject(prompt("{}", "gap:[\"PhoneService\",\"nope\",\"cb2\",false]"));
        assertFalse(unknown.getJSONObject("message").getBoolean("success"));
        assertEquals("Service=PhoneService,Action=nope not found", unknown.getJSONObject("message").getString("msg"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        JSONObject denied = new JSONObject(prompt("{\"dstAddr\":\"10086\",\"text\":\"x\"}",
                "gap:[\"PhoneService\",\"smsSendMessage\",\"cb3\",false]"));
        assertEquals("应用程序没有发送短信的权限", denied.getJSONObject("message").getString("msg"));

        // a registered asynchronous service answers through the page's callback
        bridge.serviceManager.register("EchoService", new Service() {
            public ServiceResult execute(String action, JSONObject args, String callbackId) {
                return "echo".equals(action) ? ServiceResultConverter.toWrapSuccessResult(args) : null;
            }

            public boolean isSynch(String action) {
                return false;
            }
        });
        JSONObject pending = new JSONObject(prompt("{\"n\":7}", "gap:[\"EchoService\",\"echo\",\"cb4\",true]"));
        assertEquals(ServiceResult.Status.NO_RESULT.ordinal(), pending.getInt("status"));
        String callback = "";
        for (int i = 0; i < 100 && callback.isEmpty(); i++) {
            Thread.sleep(10);
            callback = prompt("", "gap_poll:");
        }
        assertTrue(callback, callback.startsWith("bridge.callbackSuccess('cb4',"));
        assertTrue(callback, callback.contains("\"data\":{\"n\":7}"));
        assertNotNull(new JSONObject(prompt("", "gap:[\"NoService\",\"x\",\"cb5\",false]")).getJSONObject("message"));
        // the fields that callSdkServer encrypts, as shipped
        assertEquals("ucid.user.changePassword",
                SdkServiceServiceConfigCtrl.getSdkServiceConfig().getJSONObject(0).getString("service"));
    }
}
