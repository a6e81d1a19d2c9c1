package cn.uc.gamesdk.core.floater.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.sdk.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hide-float-button tips dialog: cancel just closes, hide closes and can switch the tip off. */
@RunWith(RobolectricTestRunner.class)
public class HideTipsDialogTest {

    private static Button button(HideTipsDialog dialog, String text) {
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup view = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void showsAndClosesFromEitherButton() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicks = {0, 0};
        HideTipsDialog.HideTipsDialogBuilder builder = new HideTipsDialog.HideTipsDialogBuilder(activity);
        builder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        builder.setHideListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[1]++;
            }
        });
        builder.showDialog();
        HideTipsDialog dialog = builder.create();
        assertTrue(dialog.isShowing());
        button(dialog, "取 消").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicks[0]);
        assertFalse(ChannelInfo.isHideTipsDisabled());

        dialog.show();
        dialog.findViewById(100).performClick(); // 勾选“不再提醒”所在的行
        ((View) dialog.findViewById(100).getParent()).performClick();
        button(dialog, "隐 藏").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicks[1]);
        assertTrue(ChannelInfo.isHideTipsDisabled());
    }
}
