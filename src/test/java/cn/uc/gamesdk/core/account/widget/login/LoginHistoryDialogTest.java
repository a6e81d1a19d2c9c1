package cn.uc.gamesdk.core.account.widget.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.sdk.common.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login-history drop-down lists the stored UC accounts, hands back the picked one and deletes on request. */
@RunWith(RobolectricTestRunner.class)
public class LoginHistoryDialogTest {

    static String text(ViewGroup item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPicksAndDeletesAccounts() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"alice", "bob", "#hidden"}) {
            UserRecord record = new UserRecord();
            record.setAccount(name);
            AccountCache.getUserRecordDao().insert(record);
        }
        SdkConfig.currentUserName = "bob";
        final List<Object[]> actions = new ArrayList<Object[]>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHistoryDialog dialog = new LoginHistoryDialog(activity, 60, 0, new ActionListener<Integer>() {
            @Override
            public void onAction(Integer what, Object arg) {
                actions.add(new Object[] {what, arg});
            }
        });
        dialog.show("bob");
        ListView list = (ListView) ((ViewGroup) dialog.getView()).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount()); // 含#的账号不列出
        ViewGroup first = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("alice", text(first, 3));
        assertEquals("最近登录:无", text(first, 4));

        list.performItemClick(first, 0, 0);
        assertEquals(1, actions.get(0)[0]);
        assertEquals("alice", ((UserRecord) actions.get(0)[1]).getAccount());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing);

        // 删除当前账号：确认后从记录中删除并通知
        dialog.show("bob");
        list = (ListView) ((ViewGroup) dialog.getView()).getChildAt(0);
        ((ViewGroup) list.getAdapter().getView(1, null, list)).findViewById(1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要删除账号bob?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, AccountCache.getUserRecordDao().getAll().size()); // alice与#hidden
        assertEquals(3, actions.get(1)[0]);
        assertEquals(4, actions.get(2)[0]);
        assertEquals("bob", actions.get(2)[1]);
    }
}
