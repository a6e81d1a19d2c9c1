package cn.uc.gamesdk.core.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.uc.gamesdk.core.msgtips.MsgTipsConfig;
import cn.uc.gamesdk.lib.msg.model.MsgEntity;
import cn.uc.sdk.common.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message inbox lists stored messages a page at a time and loads more from its footer. */
@RunWith(RobolectricTestRunner.class)
public class MsgListViewTest {

    private static String content(String title) {
        String json = "[{\"id\":\"msg_tv_content\",\"text\":\"" + title + "\",\"on_click\":{\"business\":\"msgInbox\"}}]";
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    private static HeaderViewListAdapter awaitItems(MsgListView list, int count) throws InterruptedException {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < 100 && adapter.getWrappedAdapter().getCount() != count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, adapter.getWrappedAdapter().getCount());
        return adapter;
    }

    private static String footerText(View footer) {
        ViewGroup content = (ViewGroup) ((ViewGroup) footer).getChildAt(0);
        return ((TextView) content.getChildAt(1)).getText().toString();
    }

    @Test
    public void showsMessagesAndLoadsMoreAtTheEnd() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        List<MsgEntity> messages = new ArrayList<MsgEntity>();
        for (int i = 0; i < 36; i++) {
            messages.add(new MsgEntity("m" + i, content("消息" + i), "payload" + i, 0, 1000L * i));
        }
        MsgStore.addMessages(messages);
        MsgTipsConfig.setMsgTipsConfig(new JSONObject("{\"removeMsgId\":[\"m35\"]}"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MsgListView list = new MsgListView(activity);
        HeaderViewListAdapter adapter = awaitItems(list, MsgStore.PAGE_SIZE);
        MsgListItem first = (MsgListItem) adapter.getView(0, null, list);
        assertEquals("payload34", first.getPayload()); // 最新的在前，m35已删除
        assertEquals("msgInbox", first.getAction().getString("business"));
        assertTrue(list.hasUnread());

        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        assertEquals("上拉加载更多消息", footerText(footer));
        footer.performClick();
        awaitItems(list, 35);
        assertEquals("payload0", ((MsgListItem) adapter.getView(34, null, list)).getPayload());
        footer.performClick();
        awaitItems(list, 35);
        assertEquals("没有更多的消息了", footerText(footer));
    }
}
