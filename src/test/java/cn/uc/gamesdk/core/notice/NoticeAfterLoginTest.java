package cn.uc.gamesdk.core.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The server's notices of the login notice types show in the notice dialog before (501) and after (502) the game's login. */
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
        SwitchConfig.putBoolean("beforeLogin", false);
        SwitchConfig.putBoolean("afterLogin", false);
        server.stop();
    }

    private void login() {
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<String>recorder(got));
    }

    /** runs the UI thread (creating the activities the shell starts) until the notice dialog shows; it, or null */
    private static Dialog shownNotice() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            SdkTestSupport.createStartedActivities();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof NoticeDialog && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static String texts(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        for (TextView text : SdkTestSupport.findViews(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.append(text.getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void theServersNoticeOfType502ShowsAfterLoginAndTheGameHearsWhenItCloses() throws Exception {
        server.config().setClientConfig(new JSONObject().put("noticeSwitch", new JSONObject().put("afterLogin", true)));
        server.config().addNotice(new JSONObject().put("msgType", 502).put("content", "维护公告").put("contentDetail", "今晚22点维护"));
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
        server.accounts().addAccount("player1", "secret1");
        login();
        // a new player gets the phone login screen; its first other-login icon is the UC account's
        PhoneLoginView phone = SdkTestSupport.waitForView(PhoneLoginView.class);
        SdkTestSupport.findViews(phone, ThirdPartyLoginView.class).get(0).getChildAt(0).performClick();
        UcLoginView view = SdkTestSupport.waitForView(UcLoginView.class);
        ReflectionHelpers.<EditText>getField(ReflectionHelpers.getField(view, "accountInput"), "editText").setText("player1");
        ReflectionHelpers.<EditText>getField(ReflectionHelpers.getField(view, "passwordInput"), "editText").setText("secret1");
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        ReflectionHelpers.<View>getField(view, "mainActionButton").performClick();

        Dialog dialog = shownNotice();
        assertNotNull(dialog);
        assertTrue(texts(dialog), texts(dialog).contains("维护公告|") && texts(dialog).contains("今晚22点维护|"));
        assertTrue(got.isEmpty());
        // the user closes the notice: the game hears of the login
        ReflectionHelpers.<View>getField(dialog, "closeButton").performClick();
        SdkTestSupport.waitFor(got);
        assertEquals("0:登录成功", got.get(0));
    }

    @Test
    public void theServersNoticeOfType501ShowsBeforeTheLoginScreen() throws Exception {
        server.config().setClientConfig(new JSONObject().put("noticeSwitch", new JSONObject().put("beforeLogin", true)));
        server.config().addNotice(new JSONObject().put("msgType", 501).put("content", "开服公告").put("contentDetail", "新区今日开放"));
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
        login();
        Dialog dialog = shownNotice();
        assertNotNull(dialog);
        assertTrue(texts(dialog), texts(dialog).contains("开服公告|") && texts(dialog).contains("新区今日开放|"));
        View host = SdkTestSupport.sdkActivity().getWindow().getDecorView();
        assertTrue("no login screen yet", SdkTestSupport.findViews(host, PhoneLoginView.class).isEmpty());

        // the user closes the notice: login goes on to the login screen
        ReflectionHelpers.<View>getField(dialog, "closeButton").performClick();
        assertNotNull(SdkTestSupport.waitForView(PhoneLoginView.class));
    }
}
