package cn.uc.gamesdk.core.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.AppStateManager;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tips window shows on top of the foreground activity, follows it and closes. */
@RunWith(RobolectricTestRunner.class)
public class TipsWindowTest {

    @Test
    public void showsFollowsTheActivityAndCloses() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.appContext = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().init();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();

        TipsWindow tips = new TipsWindow();
        TextView tip = new TextView(first);
        assertTrue(tips.show(tip));
        assertTrue(tips.isShowing());
        assertFalse(tips.show(tip)); // 已在显示
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isAttachedToWindow());

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second.get(), AppStateManager.getInstance().getCurrentActivity());
        assertTrue(tips.isShowing());
        assertTrue(tip.isAttachedToWindow());

        tips.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tips.isShowing());
        assertFalse(tip.isAttachedToWindow());
    }
}
