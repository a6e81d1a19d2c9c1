package cn.uc.gamesdk.core.account.thirdparty.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.account.widget.login.LoginLayout;
import cn.uc.gamesdk.core.account.widget.login.RegisterPanel;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 9 (Sougou): the Sougou channel's login and register screens and its feedback form. */
@RunWith(RobolectricTestRunner.class)
public class SougouScreensTest {
    private SdkServerStub server;
    private final List<String> got = new CopyOnWriteArrayList<String>();
    private Activity game;
    private LoginLayout loginLayout;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        SdkConfig.loginInProgress = false; // a new process
        SdkConfig.loginChannel = "sogou"; // the Sougou channel's build
        SdkConfig.thirdPartyParams = "sogou";
        game = SdkTestSupport.startGame();
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<Object>recorder(got));
        loginLayout = SdkTestSupport.waitForView(LoginLayout.class); // the channel's login screen
    }

    @After
    public void tearDown() {
        SdkConfig.loginChannel = "";
        SdkConfig.thirdPartyParams = "";
        SdkTestSupport.endGame();
        server.stop();
    }

    /** runs the UI thread (the screens work on their own threads) until the condition holds */
    private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    /** the register screen shown now */
    private static RegisterPanel panel() {
        return SdkTestSupport.waitForView(RegisterPanel.class);
    }

    @Test
    public void registerWithTheSuggestedAccountEnterTheGameAndSendFeedback() throws Exception {
        ReflectionHelpers.<View>getField(loginLayout, "registerView").performClick();
        until(() -> panel().getInputOneText().length() > 0); // the channel's register screen: the server's suggestion
        final String name = panel().getInputOneText();
        String password = panel().getInputTwoText();
        assertTrue(name.startsWith("sg"));

        ReflectionHelpers.<View>getField(panel(), "submitButton").performClick();
        until(() -> panel().getLayoutType() == 204);
        assertEquals(password, server.accounts().getPassword(name));
        EditText shownName = panel().getInputOne().getEditText();
        assertEquals(name, shownName.getText().toString());
        assertEquals(null, shownName.getKeyListener()); // read-only

        ReflectionHelpers.<View>getField(panel(), "submitButton").performClick(); // enter the game
        until(() -> SougouLoginCtrl.getSessionToken().length() > 0);
        assertTrue(SdkConfig.loggedIn && SdkConfig.sid.length() > 0);

        FeedBackLayoutCtrl.show(game); // its entry over the game: nothing in the program opens the form yet
        FeedBackLayout form = ReflectionHelpers.getStaticField(FeedBackLayoutCtrl.class, "layout");
        ReflectionHelpers.<View>getField(form, "submitButton").performClick();
        until(() -> "问题反馈不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        ReflectionHelpers.<EditText>getField(form, "questionInput").setText("打不开背包");
        ReflectionHelpers.<EditText>getField(form, "contactInput").setText("13800000000");
        ReflectionHelpers.<View>getField(form, "submitButton").performClick();
        until(() -> "问题反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject list = (JSONObject) FeedbackRequests.fetchFeedbackList().getData();
        assertEquals("打不开背包", list.getJSONArray("list").getJSONObject(0).getString("content"));

        ReflectionHelpers.<View>getField(form, "recordButton").performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog records = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(records.getListView().getAdapter().getItem(0).toString().startsWith("打不开背包"));
    }

    @Test
    public void theLoginScreenLogsAChannelAccountInAndAWrongPasswordIsRefused() throws Exception {
        server.accounts().addAccount("sgplayer", "secret8");
        loginLayout.getUsernameInput().getEditText().setText("sgplayer");
        loginLayout.getPasswordInput().getEditText().setText("wrong99");
        ReflectionHelpers.<View>getField(loginLayout, "loginButton").performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", SougouLoginCtrl.getSessionToken());

        loginLayout.getPasswordInput().getEditText().setText("secret8");
        ReflectionHelpers.<View>getField(loginLayout, "loginButton").performClick();
        until(() -> SougouLoginCtrl.getSessionToken().length() > 0);
        assertTrue(SdkConfig.sid.length() > 0);
    }
}
