package cn.uc.gamesdk.core.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.account.quicklogin.SendUpSmsCtrl;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.ui.login.QuickLoginView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A notice the login answer carries shows in the notice dialog once the player is logged in (one-tap phone login). */
@RunWith(RobolectricTestRunner.class)
public class NoticeAfterLoginTest {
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
    }

    /** runs the UI thread until the latest dialog is the notice dialog */
    private static Dialog waitForNotice() throws Exception {
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof NoticeDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLoginNoticeShowsAfterLogin() throws Exception {
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
        server.accounts().addLoginNotice(new JSONObject().put("content", "维护公告").put("contentDetail", "今晚22点维护"));
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<String>recorder(got));
        assertEquals("login", LocalStore.poll().business);

        // one-tap login: the upstream SMS goes out, the operator hands it to the server
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        SendUpSmsCtrl.operators = SendUpSmsCtrl.loadOperatorConfig();
        Activity sdkActivity = ReflectionHelpers.getField(SdkViewController.getInstance(), "activity");
        LoginWidgetManager.getWidget(105, sdkActivity).show();
        shadowOf(Looper.getMainLooper()).idle();
        QuickLoginView view = SdkTestSupport.findViews(sdkActivity.getWindow().getDecorView(), QuickLoginView.class).get(0);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        ReflectionHelpers.<android.view.View>getField(view, "mainActionButton").performClick();
        for (int i = 0; i < 300 && shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        server.accounts().receiveUpSms("13900139000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        SdkTestSupport.waitFor(got);
        assertEquals("0:登录成功", got.get(0));

        Dialog dialog = waitForNotice();
        assertTrue(dialog instanceof NoticeDialog);
        assertTrue(dialog.isShowing());
        StringBuilder texts = new StringBuilder();
        for (TextView text : SdkTestSupport.findViews(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.append(text.getText()).append('|');
        }
        assertTrue(texts.toString(), texts.toString().contains("维护公告|") && texts.toString().contains("今晚22点维护|"));
        dialog.dismiss();
    }
}
