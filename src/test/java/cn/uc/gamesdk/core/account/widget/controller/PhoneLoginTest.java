package cn.uc.gamesdk.core.account.widget.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.quicklogin.SendUpSmsCtrl;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.InputWidget;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.ui.login.PhoneLoginView;
import cn.uc.gamesdk.ui.login.QuickLoginView;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Phone login screens: SMS code sent and checked (from the game's Login), one-tap login through the upstream SMS. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private SdkServerStub server;
    private Activity activity;
    private final List<Integer> loginResults = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkTestSupport.giveStorage();
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.context = activity;
        ChannelInfo.setSi("si-from-init"); // 初始化时已取得系统配置
        CallbackListeners.setLoginListener(new UCCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                loginResults.add(code);
            }
        });
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        LoginController.stopSidRefresh();
        LoginWidgetManager.clearStacks();
        shadowOf(Looper.getMainLooper()).idle();
        CallbackListeners.setLoginListener(null);
        server.stop();
    }

    private BaseDialogLayout open(int type) {
        LoginWidgetManager.getWidget(type, activity).show();
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    /** the login screen shown in the activity's window, or null */
    private BaseDialogLayout shown() {
        for (BaseDialogLayout view : SdkTestSupport.findViews(activity.getWindow().getDecorView(), BaseDialogLayout.class)) {
            if (view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    /** runs the UI thread until the condition holds (the SDK answers on worker threads) */
    private static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(what);
    }

    private static void awaitToast(final String text) throws Exception {
        await("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void smsCodeIsSentAndChecked() throws Exception {
        // a new player gets the phone login screen from the game's Login
        SdkTestSupport.startGame();
        SdkTestSupport.initSdk(server.getHost(), 123);
        final List<String> got = new CopyOnWriteArrayList<String>();
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<String>recorder(got));
        PhoneLoginView view = SdkTestSupport.waitForView(PhoneLoginView.class);
        List<InputWidget> inputs = SdkTestSupport.findViews(view, InputWidget.class);
        InputWidget phone = inputs.get(0);
        InputWidget code = inputs.get(1);

        // 空的、位数不够的手机号：不发短信
        for (String number : new String[] {"", "1380013"}) {
            phone.editText.setText(number);
            code.rightButton.performClick();
            awaitToast("请输入正确的手机号码");
            assertNull(server.accounts().getSmsCode(number));
        }

        phone.editText.setText("13800138000");
        code.rightButton.performClick();
        awaitToast("验证码短信已发送，请注意查收");
        String sent = server.accounts().getSmsCode("13800138000");
        assertNotNull(sent);

        // 错误的验证码：服务器拒绝，界面仍在
        Button login = ReflectionHelpers.getField(view, "mainActionButton");
        code.editText.setText("000000".equals(sent) ? "111111" : "000000");
        login.performClick();
        awaitToast("短信验证码错误");
        assertTrue(got.isEmpty());

        code.editText.setText(sent);
        login.performClick();
        await("login result", () -> !got.isEmpty());
        assertEquals("0:登录成功", got.get(0));
        assertTrue(SdkConfig.loggedIn);
        assertEquals("13800138000", SdkConfig.currentAccount);
    }

    @Test
    public void oneTapLoginGoesThroughTheUpstreamSms() throws Exception {
        // 没有SIM卡：短信发不出，回到手机号登录界面
        QuickLoginView view = (QuickLoginView) open(105);
        Button oneTap = ReflectionHelpers.getField(view, "mainActionButton");
        oneTap.performClick();
        await("back to the phone login screen", () -> shown() instanceof PhoneLoginView);
        assertTrue(loginResults.isEmpty());
        LoginWidgetManager.clearStacks();
        shadowOf(Looper.getMainLooper()).idle();

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS);
        SendUpSmsCtrl.operators = SendUpSmsCtrl.loadOperatorConfig();
        view = (QuickLoginView) open(105);
        ((Button) ReflectionHelpers.getField(view, "mainActionButton")).performClick();
        await("upstream SMS sent", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        server.accounts().receiveUpSms("13900139000", text); // 运营商把短信交给服务器
        await("login result", () -> !loginResults.isEmpty());
        assertEquals(Integer.valueOf(0), loginResults.get(0));
        assertEquals("13900139000", SdkConfig.currentAccount);
        assertEquals("13900139000", AccountCache.getFlagDao().getCurrentAccount());
    }
}
