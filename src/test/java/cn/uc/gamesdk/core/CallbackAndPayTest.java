package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.account.quicklogin.SendUpSmsCtrl;
import cn.uc.gamesdk.core.account.quicklogin.UpSmsCodeInfo;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.pay.PayManager;
import cn.uc.gamesdk.core.pay.alipay.BaseHelper;
import cn.uc.gamesdk.core.pay.alipay.MobileSecurePayer;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.info.OrderInfo;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.alipay.android.app.AlixPayService;
import com.alipay.android.app.IAlixPay;
import com.alipay.sdk.app.PayTask;
import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The callback hub, Alipay payment and the upstream SMS step. */
@RunWith(RobolectricTestRunner.class)
public class CallbackAndPayTest {
    private SdkServerStub server;
    private Context app;

    /** records (code, data) pairs a listener receives */
    static class Recorder<T> implements UCCallbackListener<T> {
        final List<Object[]> calls = new ArrayList<Object[]>();

        public void callback(int code, T data) {
            calls.add(new Object[] {code, data});
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        SdkConfig.context = app;
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
    }

    @After
    public void tearDown() {
        server.stop();
        PayTask.answerPaid(false);
        AlixPayService.answerPaid(false);
        SdkTestSupport.endGame();
    }

    @Test
    public void resultsReachTheGameListenersAndPendingOnesWaitForTheFlush() {
        Recorder<String> init = new Recorder<String>();
        Recorder<String> login = new Recorder<String>();
        Recorder<JSONObject> pay = new Recorder<JSONObject>();
        // the game's Logout listener, which the shell hands the core's SDK results (before init it answers -10)
        SdkTestSupport.startGame();
        List<String> logout = new CopyOnWriteArrayList<String>();
        SdkFacade.getInstance().invoke(Commands.Logout, null, SdkTestSupport.<String>recorder(logout));
        logout.clear();
        CallbackListeners.setInitListener(init);
        CallbackListeners.setLoginListener(login);
        CallbackListeners.setPayListener(pay);

        CallbackListeners.notifyInitResult(0, "初始化成功");
        CallbackListeners.postLoginResult(0, "登录成功");
        CallbackListeners.postLoginResult(-600, "登录退出");
        CallbackListeners.postSdkResult(0, "退出登录");
        OrderInfo order = new OrderInfo();
        order.setOrderId("o1");
        CallbackListeners.notifyPayResult(0, order);
        idle();
        assertEquals(1, init.calls.size());
        assertEquals(0, init.calls.get(0)[0]);
        assertEquals("o1", ((JSONObject) pay.calls.get(0)[1]).optString("orderId"));
        assertTrue("login results wait for the flush", login.calls.isEmpty());
        assertTrue(logout.isEmpty());

        CallbackListeners.flushLoginCallbacks();
        CallbackListeners.flushPendingCallbacks();
        idle();
        assertEquals(2, login.calls.size());
        assertEquals(0, login.calls.get(0)[0]);
        assertEquals(-600, login.calls.get(1)[0]);
        assertEquals("0:退出登录", logout.get(0));

        // a failed login is delivered at once
        CallbackListeners.postLoginResult(-10, "密码错误");
        idle();
        assertEquals(-10, login.calls.get(2)[0]);
    }

    private static Handler resultHandler(final BlockingQueue<Message> results) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };
    }

    /** what the page does with Alipay's answer: 9000 is paid, anything else is not */
    private static void reportAlipayAnswer(String answer, OrderInfo order) {
        boolean paid = "9000".equals(BaseHelper.string2JSON(answer, ";").optString("resultStatus"));
        if (paid) {
            PayManager.notifyPayResult(order, 1);
        } else {
            CallbackListeners.notifyPayResult(-500, order);
        }
    }

    private Message awaitMessage(BlockingQueue<Message> results) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Message msg = results.poll(50, TimeUnit.MILLISECONDS);
            if (msg != null) {
                return msg;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void alipayOrderGoesToPayTaskAndItsAnswerReachesTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder<JSONObject> pay = new Recorder<JSONObject>();
        CallbackListeners.setPayListener(pay);
        OrderInfo order = new OrderInfo();
        order.setOrderId("a1");
        BlockingQueue<Message> results = new ArrayBlockingQueue<Message>(4);

        PayManager.payInBackground(activity, "out_trade_no=\"a1\"&total_fee=\"6.00\"", resultHandler(results));
        Message unpaid = awaitMessage(results);
        assertEquals("out_trade_no=\"a1\"&total_fee=\"6.00\"", PayTask.getLastOrder());
        reportAlipayAnswer((String) unpaid.obj, order);

        PayTask.answerPaid(true);
        PayManager.payInBackground(activity, "out_trade_no=\"a2\"", resultHandler(results));
        reportAlipayAnswer((String) awaitMessage(results).obj, order);
        idle();
        assertEquals(-500, pay.calls.get(0)[0]);
        assertEquals(0, pay.calls.get(1)[0]);
        assertEquals("a1", ((JSONObject) pay.calls.get(1)[1]).optString("orderId"));
    }

    @Test
    public void fixedAmountWapOrderIsCreatedOnTheServer() {
        Recorder<JSONObject> pay = new Recorder<JSONObject>();
        CallbackListeners.setPayListener(pay);
        assertTrue(PayManager.createWapOrder(6f).isSuccess());
        idle();
        assertEquals(0, pay.calls.get(0)[0]);
        assertEquals("wap1", ((JSONObject) pay.calls.get(0)[1]).optString("orderId"));
    }

    @Test
    public void pluginPathAsksToInstallThePluginWhenMissingAndPaysWhenPresent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlockingQueue<Message> results = new ArrayBlockingQueue<Message>(4);

        PayManager.payWithPlugin(activity, "order", resultHandler(results));
        idle();
        assertEquals(-1, results.poll().what);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你尚未安装支付宝安全插件,是否下载支付宝安全插件?", shadowOf(ask).getMessage().toString());

        PackageInfo plugin = new PackageInfo();
        plugin.packageName = MobileSecurePayer.ALIX_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        Intent bind = new Intent(IAlixPay.class.getName()).setPackage(MobileSecurePayer.ALIX_PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(MobileSecurePayer.ALIX_PACKAGE, "AlixService"), new AlixPayService());
        PayManager.payWithPlugin(activity, "order", resultHandler(results));
        Message answer = awaitMessage(results);
        assertEquals(1, answer.what);
        assertEquals("6001", BaseHelper.string2JSON((String) answer.obj, ";").optString("resultStatus"));
    }

    @Test
    public void upstreamSmsGoesToTheOperatorNumberOrReportsFailure() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SendUpSmsCtrl.operators = SendUpSmsCtrl.loadOperatorConfig();
        UpSmsCodeInfo info = new UpSmsCodeInfo(new JSONObject() {
            {
                try {
                    put("smsContent", "UCLOGIN 8812").put("smsKey", "k1")
                            .put("ispNames", new JSONObject().put("1", "1069001").put("2", "1069002"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        Object before = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertFalse("no SEND_SMS permission", SendUpSmsCtrl.sendUpSms(info));
        assertSame(before, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        assertTrue(SendUpSmsCtrl.sendUpSms(info));
        assertEquals("1069002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("UCLOGIN 8812", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}
