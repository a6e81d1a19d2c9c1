package com.elrinex.darkclash.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.exdialog.ExContentLayoutFactory;
import cn.uc.gamesdk.core.pay.PayManager;
import cn.uc.gamesdk.core.pay.alipay.BaseHelper;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.core.widget.shape.ColorButton;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.jni.UCGameSdk;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.ui.login.PhoneLoginView;
import cn.uc.gamesdk.ui.login.UcLoginView;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.sdkserver.SdkServerStub;

import com.alipay.sdk.app.PayTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's commands from the game's start: MainActivity runs, then the test calls the dispatcher as libgame.so does. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private SdkServerStub server;
    private final List<String> got = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        SdkTestSupport.startGame();
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        server.stop();
        ExContentLayoutFactory.configArray = null;
    }

    private Bundle invoke(Commands command, Bundle data) {
        return SdkFacade.getInstance().invoke(command, data, SdkTestSupport.<Object>recorder(got));
    }

    private static Activity sdkActivity() {
        return SdkTestSupport.sdkActivity();
    }

    /** logs a server account in as the login screen does */
    private void logIn(String account, String password) {
        server.accounts().addAccount(account, password);
        LoginCallbackHolder holder = new LoginCallbackHolder();
        holder.setAccount(account);
        holder.setPassword(password);
        assertTrue(LoginController.login(holder).isSuccess());
        SdkConfig.loginSucceeded = true;
    }

    private static android.widget.EditText input(UcLoginView view, String name) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, name), "editText");
    }

    /** the url the page window that shows now has loaded */
    private static String shownPage() {
        return shadowOf(SdkTestSupport.waitForView(android.webkit.WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void initAnswersAfterABadInitAndThenFreesTheGameScreen() {
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 0).startsWith("-100:"));
        assertFalse(SdkConfig.initSuccess);
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
        assertTrue(SdkConfig.initSuccess);
        assertEquals(123, SdkConfig.gameParams.getGameId());
        assertEquals("the SDK's host activity is released after init", null, sdkActivity());

        invoke(Commands.Init, null);
        SdkTestSupport.waitFor(got);
        assertEquals("-100:data参数为null", got.get(0));
    }

    @Test
    public void loginShowsTheScreenLogsInAndLogoutTellsTheGame() {
        Bundle status = invoke(Commands.Login, new Bundle());
        assertEquals(-10, status.getInt("status"));
        assertEquals("-10:尚未初始化，请初始化后再调用登录接口", got.remove(0));

        SdkTestSupport.initSdk(server.getHost(), 123);
        invoke(Commands.Logout, null);
        SdkTestSupport.waitFor(got);
        assertTrue(got.remove(0).startsWith("-11:"));

        server.accounts().addAccount("player1", "secret1");
        invoke(Commands.Login, new Bundle());
        PhoneLoginView phone = SdkTestSupport.waitForView(PhoneLoginView.class);
        assertNotNull("a new player gets the phone login screen in the SDK's host activity", phone);
        // its first other-login icon is the UC account's
        SdkTestSupport.findViews(phone, ThirdPartyLoginView.class).get(0).getChildAt(0).performClick();
        UcLoginView view = SdkTestSupport.waitForView(UcLoginView.class);
        input(view, "accountInput").setText("player1");
        input(view, "passwordInput").setText("secret1");
        ReflectionHelpers.<android.view.View>getField(view, "mainActionButton").performClick();
        SdkTestSupport.waitFor(got);
        assertEquals("0:登录成功", got.remove(0));
        assertTrue(SdkConfig.sid.length() > 0);
        assertEquals("player1", ChannelInfo.getUcAccount());
        assertNotNull("the account is in the login history", AccountCache.getUserRecordDao().find("player1"));

        // the game's Login again (to switch account) shows the login screen again, and its login reaches the game
        invoke(Commands.Login, new Bundle());
        view = SdkTestSupport.waitForView(UcLoginView.class);
        assertNotNull("the game's second Login is not refused", view);
        input(view, "accountInput").setText("player1");
        input(view, "passwordInput").setText("secret1");
        ReflectionHelpers.<android.view.View>getField(view, "mainActionButton").performClick();
        SdkTestSupport.waitFor(got);
        assertEquals("0:登录成功", got.remove(0));

        invoke(Commands.Logout, null);
        SdkTestSupport.waitFor(got);
        assertEquals("0:退出登录", got.get(0));
        assertEquals("", SdkConfig.sid);
        assertFalse(SdkConfig.loggedIn);
    }

    @Test
    public void payAndChargeShowTheirPagesAndAlipayAnswersUnpaid() throws Exception {
        server.config().setClientConfig(new JSONObject().put("trustDomain", new JSONArray().put("127.0.0.1")));
        SdkTestSupport.initSdk(server.getHost(), 123);
        logIn("payer", "secret2");
        Bundle order = new Bundle();
        order.putString("roleId", "r1");
        order.putFloat("amount", 6f);
        order.putInt("serverId", 3);
        invoke(Commands.Pay, order);
        assertTrue(shownPage().contains("#pay"));
        assertEquals(6f, SdkConfig.paymentInfo.getAmount(), 0.001);

        // the pay page pays with Alipay: its stand-in answers unpaid
        final List<Message> answers = new CopyOnWriteArrayList<Message>();
        PayManager.payInBackground(sdkActivity(), "out_trade_no=\"r1\"&total_fee=\"6.00\"",
                new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        answers.add(Message.obtain(msg));
                    }
                });
        SdkTestSupport.waitFor(answers);
        assertEquals("6001", BaseHelper.string2JSON((String) answers.get(0).obj, ";").optString("resultStatus"));
        assertEquals("out_trade_no=\"r1\"&total_fee=\"6.00\"", PayTask.getLastOrder());
        assertTrue("nothing paid reaches the game", got.isEmpty());
        SdkViewController.getInstance().close();

        Bundle charge = new Bundle();
        charge.putInt("serverId", 7);
        invoke(Commands.UPointCharge, charge);
        for (int i = 0; i < 100 && !String.valueOf(shownPage()).contains("h5Recharge"); i++) {
            Thread.sleep(20);
        }
        assertTrue(shownPage().startsWith("http://" + server.getHost() + "/upoint/h5Recharge?gameId=123&serverId=7"));
    }

    @Test
    public void roleDataZoneEnterUiUserCenterAndExitFromTheGame() throws Exception {
        SdkTestSupport.initSdk(server.getHost(), 123);
        logIn("knight", "secret3");

        MainActivity.submitExtendData("r1", "Knight", 1700000000L, "12", 3, "Zone 3");
        Bundle zone = new Bundle();
        zone.putString("zoneName", "Zone 4");
        zone.putString("roleId", "r1");
        zone.putString("roleName", "Knight");
        invoke(Commands.NotifyZone, zone);
        for (int i = 0; i < 100 && server.getGameData().size() < 2; i++) {
            Thread.sleep(20);
        }
        String sent = server.getGameData().toString();
        assertTrue(sent.contains("\"category\":\"loginGameRole\"") && sent.contains("Knight"));
        assertTrue(sent.contains("\"category\":\"notifyZone\"") && sent.contains("Zone 4"));
        assertEquals("Zone 3", SdkConfig.roleInfo.getZoneName());

        Bundle ui = new Bundle();
        ui.putString("business", "codecenter");
        invoke(Commands.EnterUI, ui);
        assertTrue(shownPage().contains("#codecenter"));
        invoke(Commands.EnterUserCenter, null);
        assertTrue(shownPage().contains("#usercenter"));

        // the game's own exit goes through the same command, with no one to answer, and closes the SDK's pages
        UCGameSdk.exitSDK();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        assertEquals(null, sdkActivity());
    }

    @Test
    public void exitShowsTheServersContentAndAnswersTheChoice() throws Exception {
        server.config().setClientConfig(new JSONObject().put("exitDialogContents", new JSONArray(
                "[{'type':0,'params':[{'action':'bbs','icon':'forum.png','business':'bbs','url':'','text':'论坛活动'}]}]")));
        SdkTestSupport.initSdk(server.getHost(), 123);
        invoke(Commands.ExitSdk, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<ColorButton> buttons = SdkTestSupport.findViews(dialog.getWindow().getDecorView(), ColorButton.class);
        assertEquals(1, buttons.size());
        assertEquals("论坛活动", ((TextView) buttons.get(0).getChildAt(0)).getText().toString());
        buttons.get(0).performClick();
        assertTrue(shownPage().endsWith("?from=sdk_quit#bbs"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SdkTestSupport.waitFor(got);
        assertEquals("-703:继续游戏", got.remove(0));

        invoke(Commands.ExitSdk, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.waitFor(got);
        assertEquals("-702:退出sdk", got.get(0));
    }
}
