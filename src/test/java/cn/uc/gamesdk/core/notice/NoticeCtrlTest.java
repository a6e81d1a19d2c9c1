package cn.uc.gamesdk.core.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Game notices: the list fetched from the server, the first by priority shown in the notice dialog. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCtrlTest {
    private SdkServerStub server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.context = RuntimeEnvironment.getApplication();
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeCtrl.clearCache();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject getNotice() throws Exception {
        final BlockingQueue<Object[]> got = new ArrayBlockingQueue<Object[]>(1);
        NoticeCtrl.getNotice(activity, new Callback<JSONObject>() {
            public void callback(Integer code, JSONObject notice) {
                got.add(new Object[] {notice});
            }
        });
        Object[] answer = got.poll(10, TimeUnit.SECONDS);
        return (JSONObject) answer[0];
    }

    @Test
    public void theFirstNoticeByPriorityShowsInTheNoticeDialogOnce() throws Exception {
        server.config().addNotice(new JSONObject().put("content", "活动").put("contentDetail", "周末双倍").put("priority", 5));
        server.config().addNotice(new JSONObject().put("content", "维护公告").put("contentDetail", "今晚维护")
                .put("priority", 1).put("isAuto", true));

        JSONObject notice = getNotice();
        assertEquals("维护公告", notice.getString("title"));
        assertEquals("今晚维护", notice.getString("content"));
        assertTrue(notice.getBoolean("showDialog"));

        NoticeCtrl.showNoticeDialog(activity, notice.getString("title"), notice.getString("content"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StringBuilder texts = new StringBuilder();
        for (TextView t : SdkTestSupport.findViews(dialog.getWindow().getDecorView(), TextView.class)) {
            texts.append(t.getText()).append('|');
        }
        assertTrue(texts.toString(), texts.toString().contains("维护公告|") && texts.toString().contains("今晚维护|"));

        // the list is kept for a while; the automatic dialog comes only once
        assertFalse(getNotice().getBoolean("showDialog"));
    }

    @Test
    public void noNoticesGiveNothing() throws Exception {
        assertNull(getNotice());
    }
}
