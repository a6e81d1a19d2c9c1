package cn.uc.gamesdk.core.account.thirdparty.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.sdk.common.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The QQ login-history list shows each QQ account with its UC account and reports the one picked. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginHistoryListDialogTest {

    private static LoginHistoryEntry entry(String name, String ucName, long uid) {
        LoginHistoryEntry entry = new LoginHistoryEntry();
        entry.setGameId(7);
        entry.setName(name);
        entry.setUcName(ucName);
        entry.setUid(uid);
        AccountCache.getQqHistoryDao().insert(entry);
        return entry;
    }

    @Test
    public void showsAccountsAndReportsTheChoice() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        LoginHistoryEntry first = entry("", "ucfan", 1001);
        LoginHistoryEntry second = entry("小明", "", 1002);
        final List<Object[]> actions = new ArrayList<Object[]>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QqLoginHistoryListDialog dialog = new QqLoginHistoryListDialog(activity, new ActionListener<Integer>() {
            @Override
            public void onAction(Integer param, Object arg) {
                actions.add(new Object[] {param, arg});
            }
        });
        dialog.setAccounts(new ArrayList<LoginHistoryEntry>(java.util.Arrays.asList(first, second)));
        dialog.show("1002");
        ListView list = (ListView) ((ViewGroup) dialog.getContainerView()).getChildAt(0);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("玩家", ((TextView) row.findViewById(3)).getText().toString());
        ViewGroup row2 = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("小明", ((TextView) row2.findViewById(3)).getText().toString());

        list.performItemClick(row2, 1, 1);
        assertEquals(1, actions.get(0)[0]);
        assertSame(second, actions.get(0)[1]);

        // 删除：确认后从QQ历史中删除，只剩一个时交回剩下的账号
        dialog.show("1002");
        list = (ListView) ((ViewGroup) dialog.getContainerView()).getChildAt(0);
        ((ViewGroup) list.getAdapter().getView(1, null, list)).findViewById(1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AccountCache.getQqHistoryDao().getRecords(7).size());
        assertNull(AccountCache.getQqHistoryDao().find(7)); // 删除的是当前账号
    }
}
