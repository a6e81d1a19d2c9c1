package cn.uc.gamesdk.core.updategame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.sdk.common.AppContext;

import java.util.ArrayList;
import java.util.List;

import com.elrinex.darkclash.uc.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update-game dialog layout shows title, progress, notes and buttons from its config, and closes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGameDialogLayoutTest {


    @Test
    public void showsItsConfigAndCloses() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateGameDialogConfig config = new UpdateGameDialogConfig();
        config.parseJson(new JSONObject("{\"height\":300,"
                + "\"logoConfig\":{\"visibile\":false},"
                + "\"titleConfig\":{\"text\":\"发现新版本\",\"textSize\":16,\"textColor\":\"#ffffff\",\"width\":300,\"height\":40},"
                + "\"closeBtnConfig\":{\"icon\":\"btn_black.9.png\",\"width\":30,\"height\":30},"
                + "\"progressBarConfig\":{\"progress\":40,\"width\":300,\"height\":10},"
                + "\"exContentLayoutConfig\":{\"source\":\"<adv><text>修复了问题</text><text>新增玩法</text></adv>\"},"
                + "\"mainBtnConfig\":{\"text\":\"立即更新\",\"textColor\":\"#ffffff\",\"width\":120,\"height\":40,"
                + "\"bgNormalPath\":\"btn_orange.9.png\",\"bgFocusPath\":\"btn_orange_press.9.png\"},"
                + "\"assistBtnConfig\":{\"visibile\":false}}"), config);
        final List<Integer> heights = new ArrayList<Integer>();
        UpdateGameDialogLayout layout = new UpdateGameDialogLayout(activity, new Callback<Integer>() {
            @Override
            public void callback(Integer code, Integer height) {
                heights.add(height);
            }
        });
        layout.bindConfig(config);
        assertEquals(Integer.valueOf(300), heights.get(0));

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        final int[] updates = {0};
        layout.setMainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updates[0]++;
            }
        });
        layout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("发现新版本", SdkTestSupport.findViews(layout, TextView.class).get(0).getText().toString());
        ProgressBar progress = SdkTestSupport.findViews(layout, ProgressBar.class).get(0);
        assertEquals(40, progress.getProgress());
        layout.updateProgress(70);
        assertEquals(70, progress.getProgress());
        ScrollView notes = SdkTestSupport.findViews(layout, ScrollView.class).get(0);
        assertEquals(2, ((ViewGroup) notes.getChildAt(0)).getChildCount());
        List<Button> buttons = SdkTestSupport.findViews(layout, Button.class);
        assertEquals(1, buttons.size());
        assertEquals("立即更新", buttons.get(0).getText().toString());
        buttons.get(0).performClick();
        assertEquals(1, updates[0]);

        View close = ((ViewGroup) progress.getParent()).getChildAt(1); // 标题之后是关闭按钮
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
