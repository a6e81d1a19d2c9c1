package cn.uc.gamesdk.core.floatdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.uc.sdk.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A float dialog shows its two-button content and closes from its cancel button or its top-right corner. */
@RunWith(RobolectricTestRunner.class)
public class FloatDialogTest {

    @Test
    public void showsContentAndClosesFromCancel() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] cancels = {0};
        final TopRightCancelDialog dialog = new TopRightCancelDialog(activity, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancels[0]++;
                d.dismiss();
            }
        });
        FloatExDialogLayout content = new FloatExDialogLayout(activity, "退出游戏", "确定要退出吗？", "退出", "取消");
        content.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(content);
        dialog.setTouchArea(new int[] {40, 40});
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出吗？", ((TextView) content.findViewById(2)).getText().toString());

        content.findViewById(5).performClick(); // 取消
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels[0]);

        dialog.show();
        long now = SystemClock.uptimeMillis();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width / 2, 5, 0));
        assertTrue(dialog.isShowing()); // 只有右上角可关闭
        dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 5, 5, 0));
        assertFalse(dialog.isShowing());
        assertEquals(2, cancels[0]);
    }
}
