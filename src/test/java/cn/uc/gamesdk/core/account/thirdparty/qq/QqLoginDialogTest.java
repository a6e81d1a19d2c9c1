package cn.uc.gamesdk.core.account.thirdparty.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyManager;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.ui.login.PhoneLoginView;
import cn.uc.gamesdk.ui.login.UcLoginView;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** QQ login from the UC login screen: its QQ icon shows the QQ dialog; a failed QQ account offers its UC account, a good one logs in. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginDialogTest {
    private SdkServerStub server;
    private final List<String> got = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        server.config().setClientConfig(new JSONObject().put("thirdPartyConfig",
                new JSONArray().put(new JSONObject().put("name", "qq"))));
        SdkTestSupport.startGame();
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
    }

    @After
    public void tearDown() {
        ThirdPartyManager.parse(null); // no QQ platform for the tests after this one
        SdkTestSupport.endGame();
        server.stop();
    }

    /** a QQ account this phone logged in with before */
    private static void history(String name, String ucName, long uid, String token) {
        LoginHistoryEntry entry = new LoginHistoryEntry();
        entry.setGameId(123);
        entry.setName(name);
        entry.setUcName(ucName);
        entry.setUid(uid);
        entry.setToken(token);
        AccountCache.getQqHistoryDao().insert(entry);
    }

    /** taps the QQ icon of the UC login screen; the QQ dialog's layout */
    private static QqLoginWithHistoryLayout tapQq(UcLoginView screen) {
        SdkTestSupport.findViews(screen, ThirdPartyLoginView.class).get(0).getChildAt(1).performClick();
        return SdkTestSupport.waitForView(QqLoginWithHistoryLayout.class);
    }

    /** picks the QQ account named so in the list the dialog's account row opens, then enters the game */
    private static void pickAndEnter(QqLoginWithHistoryLayout dialog, String name) {
        ReflectionHelpers.<TextView>getField(dialog, "accountView").performClick();
        ListView list = SdkTestSupport.waitForView(ListView.class);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            if (name.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(row)).get(1))) {
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            }
        }
        SdkTestSupport.waitForView(QqLoginWithHistoryLayout.class);
        SdkTestSupport.findViews(dialog, ButtonView.class).get(0).performClick();
    }

    @Test
    public void theQqIconShowsTheQqDialogAndAGoodQqAccountLogsIn() throws Exception {
        int ucid = server.accounts().addQqAccount("qqfan", "tok-good");
        history("小明", "qqfan", ucid, "tok-good");
        history("老王", "oldwang", 2002, "tok-old");
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<Object>recorder(got));
        SdkTestSupport.findViews(SdkTestSupport.waitForView(PhoneLoginView.class), ThirdPartyLoginView.class).get(0)
                .getChildAt(0).performClick();
        UcLoginView screen = SdkTestSupport.waitForView(UcLoginView.class);

        // 老王's QQ token is refused: the failure dialog offers his UC account; back brings the QQ dialog again
        pickAndEnter(tapQq(screen), "老王");
        View fail = SdkTestSupport.waitForView(QqLoginFailDialogLayout.class);
        assertTrue(textOf(fail).contains("老王") && textOf(fail).contains("oldwang"));
        ShadowDialog.getLatestDialog().cancel();
        QqLoginWithHistoryLayout dialog = SdkTestSupport.waitForView(QqLoginWithHistoryLayout.class);
        assertNotNull(dialog);
        SdkTestSupport.findViews(dialog, ButtonView.class).get(0).performClick();
        fail = SdkTestSupport.waitForView(QqLoginFailDialogLayout.class);
        SdkTestSupport.findViews(fail, ButtonView.class).get(0).performClick();
        // the UC login screen comes back with the UC account filled in
        assertEquals("oldwang", ReflectionHelpers.<android.widget.EditText>getField(
                ReflectionHelpers.getField(SdkTestSupport.waitForView(UcLoginView.class), "accountInput"), "editText")
                .getText().toString());
        assertTrue(got.isEmpty());

        // 小明's QQ account logs in; the game is told
        pickAndEnter(tapQq(screen), "小明");
        SdkTestSupport.waitFor(got);
        assertTrue(got.get(0).startsWith("0:"));
        assertEquals("the game is not told the login was abandoned", 1, got.size());
        assertEquals(ucid, SdkConfig.ucid);
        assertTrue(SdkConfig.sid.length() > 0);
    }

    @Test
    public void aQqPlayerIsLoggedInAutomaticallyWithTheSavedToken() throws Exception {
        int ucid = server.accounts().addQqAccount("qqfan", "tok-good");
        // the QQ account this phone logged in with last time, with its access token and openid
        AccountCache.getQqHistoryDao().insert(LoginHistoryEntry.fromJson(new JSONObject().put("gameId", 123)
                .put("name", "小明").put("ucName", "qqfan").put("uid", ucid).put("token", "tok-good")
                .put("openId", "openid-xm")));
        ChannelInfo.setLastAccountType(301);
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<Object>recorder(got));
        SdkTestSupport.waitFor(got);
        assertTrue(got.get(0).startsWith("0:"));
        assertEquals(ucid, SdkConfig.ucid);
    }

    private static String textOf(View root) {
        StringBuilder text = new StringBuilder();
        for (TextView view : SdkTestSupport.findViews(root, TextView.class)) {
            text.append(view.getText()).append('\n');
        }
        return text.toString();
    }
}
