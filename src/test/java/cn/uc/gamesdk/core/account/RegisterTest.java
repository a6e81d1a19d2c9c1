package cn.uc.gamesdk.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.account.widget.login.RegisterPanel;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.ui.login.PhoneLoginView;
import cn.uc.gamesdk.ui.login.UcLoginView;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: the register page (the game's login, then the UC login screen's 申请帐号) registers and logs in the account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private SdkServerStub server;
    private final List<String> got = new CopyOnWriteArrayList<String>();
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        SdkTestSupport.startGame();
        String init = SdkTestSupport.initSdk(server.getHost(), 123);
        assertTrue(init, init.startsWith("0:"));
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<Object>recorder(got));
        // the phone login screen's first other-login icon is the UC account's; its 申请帐号 opens the register screen
        PhoneLoginView phone = SdkTestSupport.waitForView(PhoneLoginView.class);
        SdkTestSupport.findViews(phone, ThirdPartyLoginView.class).get(0).getChildAt(0).performClick();
        UcLoginView uc = SdkTestSupport.waitForView(UcLoginView.class);
        ReflectionHelpers.<View>getField(uc, "rightBottomArrow").performClick();
        ReflectionHelpers.<View>getField(SdkTestSupport.waitForView(RegisterPanel.class), "submitButton").performClick();
        page = SdkTestSupport.waitForView(WebView.class);
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        server.stop();
    }

    /** what the page does: prompt(args, 'gap:' + [service, action, callbackId, async]) */
    private String prompt(String message, String defaultValue) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        shadowOf(page).getWebChromeClient().onJsPrompt(page, shadowOf(page).getLastLoadedUrl(), message, defaultValue,
                result);
        return answer[0];
    }

    /** the page's call to LoginService; an action run in the background answers through the page's poll */
    private JSONObject call(String action, JSONObject args) throws Exception {
        JSONObject answer = new JSONObject(prompt(args.toString(),
                "gap:[\"LoginService\",\"" + action + "\",\"cb\",true]"));
        String prefix = "bridge.callbackSuccess('cb',";
        for (int i = 0; i < 300 && answer.getBoolean("keepCallback"); i++) {
            Thread.sleep(100);
            String callback = prompt("", "gap_poll:");
            if (callback != null && callback.startsWith(prefix)) {
                answer = new JSONObject(callback.substring(prefix.length(), callback.lastIndexOf(')')));
            }
        }
        return answer.get("message") instanceof JSONObject ? answer.getJSONObject("message") : answer;
    }

    private JSONObject register(String name, String password) throws Exception {
        return call("register", new JSONObject().put("name", name).put("password", password));
    }

    @Test
    public void aNewAccountIsRegisteredLoggedInForTheGameAndLoggedOut() throws Exception {
        // the game's Logout listener (nobody is logged in yet)
        List<String> logout = new CopyOnWriteArrayList<String>();
        SdkFacade.getInstance().invoke(Commands.Logout, null, SdkTestSupport.<String>recorder(logout));
        SdkTestSupport.waitFor(logout);
        logout.clear();
        JSONObject registered = register("newbie1", "secret9");
        assertTrue(registered.getString("sid").length() > 0);
        assertEquals("secret9", server.accounts().getPassword("newbie1"));

        call("doLoginForRegister", new JSONObject());
        SdkTestSupport.waitFor(got);
        assertEquals("the game's login listener hears of the new account", "[0:登录成功]", got.toString());
        assertTrue(SdkConfig.loggedIn);
        assertEquals(registered.getInt("ucid"), SdkConfig.ucid);
        assertEquals(registered.getString("sid"), SdkConfig.sid);
        assertTrue(call("getLoginHistory", new JSONObject().put("accountType", 0)).toString().contains("newbie1"));

        call("logoutNotifyCp", new JSONObject().put("code", 1).put("account", "newbie1"));
        assertEquals("", SdkConfig.sid);
        assertFalse(SdkConfig.loggedIn);

        // the page's login with the new account
        JSONObject login = call("login", new JSONObject().put("account", "newbie1").put("password", "secret9")
                .put("accountType", 0).put("rememberPassword", true));
        assertEquals(registered.getInt("ucid"), login.getInt("ucid"));
        assertEquals(login.getString("sid"), SdkConfig.sid);

        // the game hears of the page's logout once the player leaves the page
        assertTrue(logout.isEmpty());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        SdkTestSupport.sdkActivity().dispatchKeyEvent(back);
        SdkTestSupport.sdkActivity().dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        SdkTestSupport.waitFor(logout);
        assertEquals("[0:退出登录]", logout.toString());
    }

    @Test
    public void aTakenOrInvalidNameOrShortPasswordIsRefused() throws Exception {
        server.accounts().addAccount("taken1", "secret1");
        assertFalse(register("taken1", "secret2").has("sid"));
        assertEquals("secret1", server.accounts().getPassword("taken1"));
        assertFalse(register("a b", "secret2").has("sid"));
        assertFalse(register("abc", "secret2").has("sid"));
        assertFalse(register("fine22", "123").has("sid"));
        assertNull(server.accounts().getPassword("fine22"));
        assertEquals("", SdkConfig.sid);
        assertTrue(got.isEmpty());
    }
}
