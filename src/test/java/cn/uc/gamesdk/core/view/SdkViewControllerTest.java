package cn.uc.gamesdk.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The SDK view host: it opens each page type on the current activity and closes it. */
@RunWith(RobolectricTestRunner.class)
public class SdkViewControllerTest {
    private Activity activity;
    private SdkViewController host;

    @Before
    public void setUp() {
        SdkTestSupport.startGame();
        activity = SdkTestSupport.requestSdkActivity();
        host = SdkViewController.getInstance();
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
    }

    private static Bundle page(int type, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("activity_work_type", type);
        if (url != null) {
            bundle.putString("url", url);
        }
        return bundle;
    }

    private List<WebView> webViews() {
        return SdkTestSupport.findViews(activity.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void eachPageTypeOpensOnTheActivityAndCloses() {
        host.show(page(1, "http://h5.gamesdk.example/a.html"));
        assertEquals(1, webViews().size());
        assertEquals("http://h5.gamesdk.example/a.html", shadowOf(webViews().get(0)).getLastLoadedUrl());
        host.releaseViews();
        assertTrue("the window is removed", webViews().isEmpty());

        host.show(page(9, "http://h5.gamesdk.example/charge.html"));
        assertEquals("http://h5.gamesdk.example/charge.html", shadowOf(webViews().get(0)).getLastLoadedUrl());
        host.releaseViews();

        host.show(page(8, "http://h5.gamesdk.example/pay.html"));
        Dialog floating = ShadowDialog.getLatestDialog();
        assertTrue("the floating web dialog shows", floating.isShowing());
        assertEquals(1, SdkTestSupport.findViews(floating.getWindow().getDecorView(), WebView.class).size());
        host.releaseViews();
        assertFalse(floating.isShowing());

        Bundle login = page(5, null);
        login.putInt("login_view_type", 60);
        host.show(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the UC login screen", 1, loginScreens().size());

        Bundle notice = page(7, null);
        notice.putString("title", "公告");
        notice.putString("content", "今晚维护");
        host.show(notice);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("今晚维护"));

        host.close();
        assertTrue("closing finishes the host activity", activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginScreens().isEmpty());
        assertEquals(null, host.getActivity());
    }

    private List<View> loginScreens() {
        List<View> shown = new java.util.ArrayList<View>();
        for (View v : SdkTestSupport.findViews(activity.getWindow().getDecorView(),
                cn.uc.gamesdk.core.widget.shape.BaseDialogLayout.class)) {
            if (v.getVisibility() == View.VISIBLE && !(v.getParent() instanceof cn.uc.gamesdk.core.widget.shape.BaseDialogLayout)) {
                shown.add(v);
            }
        }
        return shown;
    }

    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : SdkTestSupport.findViews(root, TextView.class)) {
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void theHostActivityComesFromTheShellAndABackKeyTheOpenPageDoesNotTakeLeavesIt() {
        assertTrue("the shell started the SDK's host activity", activity instanceof cn.uc.gamesdk.SdkHostActivity);
        assertEquals(activity, host.getActivity());

        host.show(page(1, "http://h5.gamesdk.example/a.html"));
        // the page has no history: the back key is not taken, so the activity handles it and goes
        android.view.KeyEvent down = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(android.view.KeyEvent.changeAction(down, android.view.KeyEvent.ACTION_UP));
        assertTrue(activity.isFinishing());
    }
}
