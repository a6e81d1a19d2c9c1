package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.gamesdk.core.CallbackAndPayTest.Recorder;
import cn.uc.gamesdk.core.business.BusinessRegistry;
import cn.uc.gamesdk.core.commander.CommonCommander;
import cn.uc.gamesdk.core.commander.PayCommander;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
        while (LocalStore.poll() != null) {
        }
    }

    @After
    public void tearDown() {
        server.stop();
        SdkConfig.initSuccess = false;
        SdkConfig.loggedIn = false;
        SdkConfig.loginSucceeded = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pass(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    @Test
    public void payOpensThePayPageOrTellsWhyNot() {
        Bundle order = new Bundle();
        order.putString("roleId", "r1");
        order.putFloat("amount", 6f);
        order.putInt("serverId", 3);
        Recorder<JSONObject> listener = new Recorder<JSONObject>();

        new PayCommander().call(Commands.Pay, order, activity, listener);
        assertEquals("pay", LocalStore.poll().business);
        assertEquals("r1", SdkConfig.paymentInfo.getRoleId());
        assertEquals(3, SdkConfig.gameParams.getServerId());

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
    public void uPointChargeOpensTheChargePageTheServerGives() {
        Bundle param = new Bundle();
        param.putInt("serverId", 7);
        new PayCommander().call(Commands.UPointCharge, param, activity, new Recorder<String>());
        LocalStore.PageRequest page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            pass(20);
            page = LocalStore.poll();
        }
        assertEquals("uCharge", page.business);
        assertEquals("http://" + server.getHost() + "/upoint/h5Recharge?gameId=555&serverId=7", page.url);

        Recorder<String> charge = new Recorder<String>();
        SdkConfig.loggedIn = false;
        new PayCommander().call(Commands.UPointCharge, param, activity, charge);
        idle();
        assertEquals(-11, charge.calls.get(0)[0]);
    }

    @Test
    public void exitAsksWhenTheSwitchIsOnAndExitsOtherwise() {
        Recorder<String> listener = new Recorder<String>();
        SwitchConfig.putBoolean("exitDialogSwitch", false);
        new CommonCommander().call(Commands.ExitSdk, new Bundle(), activity, listener);
        assertEquals(-702, listener.calls.get(0)[0]);
        assertEquals(false, SdkConfig.loggedIn);

        SwitchConfig.putBoolean("exitDialogSwitch", true);
        new CommonCommander().call(Commands.ExitSdk, new Bundle(), activity, listener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(-703, listener.calls.get(1)[0]);
        new CommonCommander().call(Commands.ExitSdk, new Bundle(), activity, listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        pass(250);
        assertEquals(-702, listener.calls.get(2)[0]);

        SdkConfig.initSuccess = false;
        new CommonCommander().call(Commands.ExitSdk, new Bundle(), activity, listener);
        assertEquals("未初始化，直接退出", listener.calls.get(3)[1]);
    }

    @Test
    public void enterUiAndUserCenterOpenTheirPages() {
        BusinessRegistry.register("codecenter");
        Bundle data = new Bundle();
        data.putString("business", "codecenter");
        Recorder<String> listener = new Recorder<String>();
        new CommonCommander().call(Commands.EnterUI, data, activity, listener);
        assertEquals("codecenter", LocalStore.poll().business);

        data.putString("business", "nosuch");
        new CommonCommander().call(Commands.EnterUI, data, activity, listener);
        idle();
        assertNull(LocalStore.poll());
        assertEquals(-2, listener.calls.get(0)[0]);

        new CommonCommander().call(Commands.EnterUserCenter, null, activity, listener);
        assertEquals("个人中心", LocalStore.poll().business);
        SdkConfig.loggedIn = false;
        new CommonCommander().call(Commands.EnterUserCenter, null, activity, listener);
        assertEquals(-11, listener.calls.get(1)[0]);

        SwitchConfig.putBoolean("enterUIDisabled", true);
        data.putString("business", "codecenter");
        new CommonCommander().call(Commands.EnterUI, data, activity, listener);
        assertNull("the server closed enterUI", LocalStore.poll());
        SwitchConfig.putBoolean("enterUIDisabled", false);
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
