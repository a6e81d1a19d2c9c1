package cn.uc.gamesdk.core.account.thirdparty.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 9 (QQ): the QQ account dialog of the login screen, its history list, its login and the failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginDialogTest {
    private SdkServerStub server;
    private final List<String> got = new CopyOnWriteArrayList<String>();
    private final List<Object[]> results = new CopyOnWriteArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        SdkConfig.loginInProgress = false; // a new process
        SdkTestSupport.startGame();
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
        SdkFacade.getInstance().invoke(Commands.Login, new Bundle(), SdkTestSupport.<Object>recorder(got));
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        server.stop();
    }

    private static LoginHistoryEntry history(String name, String ucName, long uid, String token) {
        LoginHistoryEntry entry = new LoginHistoryEntry();
        entry.setGameId(123);
        entry.setName(name);
        entry.setUcName(ucName);
        entry.setUid(uid);
        entry.setToken(token);
        AccountCache.getQqHistoryDao().insert(entry);
        return entry;
    }

    private QqLoginDialog open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new QqLoginDialog.QqLoginController(activity).withResultListener(new ActionListener<Integer>() {
            public void onAction(Integer type, Object data) {
                results.add(new Object[] {type, data});
            }
        }).show(0);
        shadowOf(Looper.getMainLooper()).idle();
        return QqLoginDialog.QqLoginController.getDialog();
    }

    /** picks a QQ account in the history list opened from the dialog's account row */
    private void pick(QqLoginDialog dialog, int row) {
        Object layout = ReflectionHelpers.getStaticField(QqLoginDialog.QqLoginController.class, "historyView");
        ReflectionHelpers.<TextView>getField(layout, "accountView").performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView listView = SdkTestSupport.findViews(list.getWindow().getDecorView(), ListView.class).get(0);
        listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterGame(QqLoginDialog dialog) {
        SdkTestSupport.findViews(dialog.getWindow().getDecorView(), ButtonView.class).get(0).performClick();
    }

    @Test
    public void aQqAccountFromTheHistoryLogsInAndAFailedOneOffersItsUcAccount() throws Exception {
        int ucid = server.accounts().addQqAccount("qqfan", "tok-good");
        LoginHistoryEntry good = history("小明", "qqfan", ucid, "tok-good");
        LoginHistoryEntry old = history("老王", "oldwang", 2002, "tok-old");
        QqLoginDialog dialog = open();
        assertTrue(dialog.isShowing());

        pick(dialog, dialog.getHistoryList().indexOf(findIn(dialog, old)));
        assertEquals(old.getUid(), dialog.getCurrentRecord().getUid());
        enterGame(dialog);
        SdkTestSupport.waitFor(results);
        assertEquals(3, results.get(0)[0]); // QQ dialog gave way to the failure dialog
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail instanceof QqLoginFailDialog && fail.isShowing());
        assertTrue(contentOf(fail).contains("老王") && contentOf(fail).contains("oldwang"));
        // back: the QQ dialog comes again
        fail.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(QqLoginDialog.QqLoginController.getDialog().isShowing());
        assertFalse(SdkConfig.loggedIn);

        // failure dialog's button: use the UC account
        enterGame(dialog);
        SdkTestSupport.waitFor(java.util.Collections.emptyList());
        fail = ShadowDialog.getLatestDialog();
        SdkTestSupport.findViews(fail.getWindow().getDecorView(), ButtonView.class).get(0).performClick();
        Object[] last = results.get(results.size() - 1);
        assertEquals(0, last[0]);
        assertEquals(old.getUid(), ((LoginHistoryEntry) last[1]).getUid());

        // the other QQ account logs in; the game is told
        dialog = open();
        pick(dialog, dialog.getHistoryList().indexOf(findIn(dialog, good)));
        enterGame(dialog);
        SdkTestSupport.waitFor(got);
        assertEquals(1, results.get(results.size() - 1)[0]);
        assertTrue(got.get(0).startsWith("0:"));
        assertTrue(SdkConfig.sid.length() > 0);
        assertEquals(ucid, SdkConfig.ucid);
    }

    private static LoginHistoryEntry findIn(QqLoginDialog dialog, LoginHistoryEntry wanted) {
        for (LoginHistoryEntry e : dialog.getHistoryList()) {
            if (e.getUid() == wanted.getUid()) {
                return e;
            }
        }
        return null;
    }

    private static String contentOf(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        for (TextView view : SdkTestSupport.findViews(dialog.getWindow().getDecorView(), TextView.class)) {
            text.append(view.getText()).append('\n');
        }
        return text.toString();
    }
}
