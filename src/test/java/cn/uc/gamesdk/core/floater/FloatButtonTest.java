package cn.uc.gamesdk.core.floater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.floater.hide.HideTipsDialog;
import cn.uc.gamesdk.core.menuview.FloatMenuItemView;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.data.PrefUtil;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.MainActivity;
import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The float button as the game drives it: create, show, drag, menu, hide (with the tips dialog), destroy. */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {
    private SdkServerStub server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        activity = SdkTestSupport.startGame();
    }

    private void initSdk() {
        assertEquals("0", SdkTestSupport.initSdk(server.getHost(), 123).split(":")[0]);
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        server.stop();
    }

    private void show(double x, double y, boolean visible) {
        Bundle data = new Bundle();
        data.putDouble("x", x);
        data.putDouble("y", y);
        data.putBoolean("visible", visible);
        SdkFacade.getInstance().invoke(Commands.ShowFloatButton, data, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windowViews() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** a drag from the button's middle by (dx, dy), in steps the manager takes (>25 ms apart) */
    private static void drag(View button, float dx, float dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(30);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void tap(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static Button button(HideTipsDialog dialog, String text) {
        for (Button b : SdkTestSupport.findViews(dialog.getWindow().getDecorView(), Button.class)) {
            if (text.equals(b.getText().toString())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void floatButtonIsCreatedShownDraggedOpenedHiddenAndDestroyed() throws Exception {
        initSdk();
        SdkFacade.getInstance().invoke(Commands.CreateFloatButton, null, null);
        FloatButtonManager manager = FloaterVisibility.floatButtons.get(activity);
        assertNotNull(manager);
        assertTrue(windowViews().isEmpty() || !windowViews().contains(manager.getFloatRoot()));

        // shown at the right edge, a third of the way down
        show(100, 30, true);
        assertTrue(windowViews().contains(manager.getFloatRoot()));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) manager.getFloatRoot().getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, lp.x);

        // dragged toward the middle-left, it snaps to the left edge and the place is kept
        drag(manager.getFloatView(), -width * 0.7f, 0);
        assertEquals(0, lp.x);
        String key = MainActivity.class.getName() + "PORTRAIT_X";
        assertEquals(0, PrefUtil.getInt(activity, key, -1));

        // a tap opens the menu with the default items; a second tap closes it
        tap(manager.getFloatView());
        PopupWindow menu = ReflectionHelpers.getField(manager, "menuPopup");
        assertTrue(menu.isShowing());
        assertEquals("[个人中心, 礼包, 论坛, 攻略, 客服]", menuTitles(manager).toString());
        Thread.sleep(210);
        tap(manager.getFloatView());
        assertFalse(menu.isShowing());

        // dropped on the hide area at the bottom: the tips dialog asks, and "hide" hides it for good
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        drag(manager.getFloatView(), width / 2 - 10, height - lp.y - 20);
        HideTipsDialog dialog = (HideTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, manager.getFloatRoot().getVisibility());
        button(dialog, "隐 藏").performClick();
        assertTrue(manager.isHidden());
        show(100, 30, true);
        assertEquals("a hidden button stays hidden", View.GONE, manager.getFloatRoot().getVisibility());
        assertFalse(ChannelInfo.isHideTipsDisabled());

        // the game's activity going away destroys the button
        View root = manager.getFloatRoot();
        activity.finish();
        ReflectionHelpers.callInstanceMethod(activity, "onDestroy"); // as Android ends the game
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FloaterVisibility.floatButtons.get(activity));
        assertFalse(windowViews().contains(root));
    }

    private static List<String> menuTitles(FloatButtonManager manager) {
        PopupWindow menu = ReflectionHelpers.getField(manager, "menuPopup");
        List<String> titles = new ArrayList<String>();
        for (FloatMenuItemView item : SdkTestSupport.findViews(menu.getContentView(), FloatMenuItemView.class)) {
            titles.add(SdkTestSupport.findViews(item, TextView.class).get(0).getText().toString());
        }
        return titles;
    }

    @Test
    public void theServersFloatConfigSetsTheMenuItemsAndTheMoveToTheSide() throws Exception {
        server.config().setClientConfig(new JSONObject("{\"floatConfig\":{\"timeToSide\":1,"
                + "\"switch\":{\"disableMoveToSideAnimation\":1},"
                + "\"showMenuItemsConfig\":[{\"business\":\"bbs\"},{\"business\":\"feedback\",\"title\":\"联系客服\"}]}}"));
        try {
            initSdk();
            SdkFacade.getInstance().invoke(Commands.CreateFloatButton, null, null);
            FloatButtonManager manager = FloaterVisibility.floatButtons.get(activity);
            show(0, 50, true);
            tap(manager.getFloatView());
            assertEquals("[论坛, 联系客服]", menuTitles(manager).toString());

            // after timeToSide seconds it closes the menu and moves half out at its (left) edge, without animation
            Thread.sleep(1300);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(((PopupWindow) ReflectionHelpers.getField(manager, "menuPopup")).isShowing());
            assertTrue(manager.getFloatView().getTranslationX() < 0);
            SdkFacade.getInstance().invoke(Commands.DestroyFloatButton, null, null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            FloatButtonManager.menuItemsConfig = null;
            FloatButtonManager.setMenuHideDelay(8);
            FloatButtonManager.putFlag("disableMoveToSideAnimation", false);
        }
    }
}
