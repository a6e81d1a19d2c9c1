package cn.uc.gamesdk.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.bridge.service.LoginService;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.common.SdkConfig;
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

/** Job 3: the login page (opened by the game's login call) registers an account through LoginService. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private SdkServerStub server;
    private final List<String> got = new CopyOnWriteArrayList<String>();
    private final LoginService page = new LoginService();

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        SdkConfig.loginInProgress = false; // a new process
        SdkTestSupport.startGame();
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<Object>recorder(got));
        assertEquals("login", LocalStore.poll().business);
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        server.stop();
    }

    private JSONObject call(String action, JSONObject args) throws Exception {
        return new JSONObject("{\"m\":" + page.execute(action, args, "cb").getMessage() + "}");
    }

    private JSONObject register(String name, String password) throws Exception {
        return call("register", new JSONObject().put("name", name).put("password", password)).optJSONObject("m");
    }

    @Test
    public void aNewAccountIsRegisteredLoggedInAndLoggedOut() throws Exception {
        JSONObject registered = register("newbie1", "secret9");
        assertTrue(registered.getString("sid").length() > 0);
        assertEquals("secret9", server.accounts().getPassword("newbie1"));

        call("doLoginForRegister", new JSONObject());
        assertTrue(SdkConfig.loggedIn);
        Object[] toShell = SdkTestSupport.hostResults.get(SdkTestSupport.hostResults.size() - 1);
        assertEquals(4, toShell[0]);
        assertEquals(registered.getInt("ucid"), ((Bundle) toShell[1]).getInt("ucid"));
        assertEquals(registered.getInt("ucid"), SdkConfig.ucid);
        assertEquals(registered.getString("sid"), SdkConfig.sid);
        assertTrue(call("getLoginHistory", new JSONObject().put("accountType", 0)).toString().contains("newbie1"));

        call("logoutNotifyCp", new JSONObject().put("code", 1).put("account", "newbie1"));
        assertEquals("", SdkConfig.sid);
        assertFalse(SdkConfig.loggedIn);
        assertEquals(0, ((Bundle) SdkTestSupport.hostResults.get(SdkTestSupport.hostResults.size() - 1)[1]).getInt("status"));

        // the page's login with the new account
        JSONObject login = call("login", new JSONObject().put("account", "newbie1").put("password", "secret9")
                .put("accountType", 0).put("rememberPassword", true)).getJSONObject("m");
        assertEquals(registered.getInt("ucid"), login.getInt("ucid"));
        assertEquals(login.getString("sid"), SdkConfig.sid);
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
