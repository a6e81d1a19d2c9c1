package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.CallbackAndPayTest.Recorder;
import cn.uc.gamesdk.core.commander.CommonCommander;
import cn.uc.gamesdk.core.commander.PayCommander;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay / U-point commands and the common commands, called as their dispatcher will call them. */
@RunWith(RobolectricTestRunner.class)
public class CommandersTest {
    private SdkServerStub server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.context = RuntimeEnvironment.getApplication();
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.initSuccess = true;
        SdkConfig.loggedIn = true;
        SdkConfig.gameParams.setGameId(555);
    }

    @After
    public void tearDown() {
        server.stop();
        SdkTestSupport.endGame();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payTellsWhyNot() {
        Bundle order = new Bundle();
        order.putString("roleId", "r1");
        order.putFloat("amount", 6f);
        order.putInt("serverId", 3);
        Recorder<JSONObject> listener = new Recorder<JSONObject>();

        SdkConfig.loggedIn = false;
        new PayCommander().call(Commands.Pay, order, activity, listener);
        idle();
        assertEquals(-11, listener.calls.get(0)[0]);

        SdkConfig.initSuccess = false;
        Bundle status = new PayCommander().call(Commands.Pay, order, activity, listener);
        assertEquals(-10, status.getInt("status"));
        assertEquals(-10, listener.calls.get(1)[0]);
    }

    @Test
    public void uPointChargeNeedsALogin() {
        Bundle param = new Bundle();
        param.putInt("serverId", 7);
        Recorder<String> charge = new Recorder<String>();
        SdkConfig.loggedIn = false;
        new PayCommander().call(Commands.UPointCharge, param, activity, charge);
        idle();
        assertEquals(-11, charge.calls.get(0)[0]);
    }

    @Test
    public void exitWithTheSwitchOffOrBeforeInitExitsAtOnce() {
        Recorder<String> listener = new Recorder<String>();
        SwitchConfig.putBoolean("exitDialogSwitch", false);
        new CommonCommander().call(Commands.ExitSdk, new Bundle(), activity, listener);
        assertEquals(-702, listener.calls.get(0)[0]);
        assertEquals(false, SdkConfig.loggedIn);

        SdkConfig.initSuccess = false;
        new CommonCommander().call(Commands.ExitSdk, new Bundle(), activity, listener);
        assertEquals("未初始化，直接退出", listener.calls.get(1)[1]);
    }

    @Test
    public void enterUiAndUserCenterOpenNoPageWhenTheyMayNot() {
        SdkTestSupport.startGame();
        SdkTestSupport.initSdk(server.getHost(), 555);
        List<String> got = new CopyOnWriteArrayList<String>();
        Bundle data = new Bundle();
        data.putString("business", "nosuch");
        SdkFacade.getInstance().invoke(Commands.EnterUI, data, SdkTestSupport.<String>recorder(got));
        SdkFacade.getInstance().invoke(Commands.EnterUserCenter, null, SdkTestSupport.<String>recorder(got));
        SwitchConfig.putBoolean("enterUIDisabled", true);
        data.putString("business", "codecenter");
        SdkFacade.getInstance().invoke(Commands.EnterUI, data, SdkTestSupport.<String>recorder(got));
        SwitchConfig.putBoolean("enterUIDisabled", false);
        idle();
        assertEquals("[-11:没有进登录，请在登录成功后再调用九游社区功能, -2:业务功能不存在]", got.toString());
        assertNull("no page opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void roleDataAndZoneGoToTheServer() throws Exception {
        SdkConfig.loginSucceeded = true;
        Bundle role = new Bundle();
        role.putString("category", "loginGameRole");
        role.putString("content", "{\"roleId\":\"r9\",\"roleName\":\"Knight\",\"zoneName\":\"Zone 3\"}");
        new CommonCommander().call(Commands.SubmitExtendData, role, activity, null);
        Bundle zone = new Bundle();
        zone.putString("zoneName", "Zone 4");
        zone.putString("roleId", "r9");
        zone.putString("roleName", "Knight");
        new CommonCommander().call(Commands.NotifyZone, zone, activity, null);

        List<JSONObject> received = server.getGameData();
        for (int i = 0; i < 100 && received.size() < 2; i++) {
            Thread.sleep(20);
            received = server.getGameData();
        }
        assertEquals("Knight", SdkConfig.roleInfo.getRoleName());
        assertEquals(2, received.size());
        String all = received.toString();
        assertTrue(all.contains("\"category\":\"loginGameRole\"") && all.contains("\"roleId\":\"r9\""));
        assertTrue(all.contains("\"category\":\"notifyZone\"") && all.contains("Zone 4"));
        assertNotNull(received.get(0).optString("sid", null));
    }
}
