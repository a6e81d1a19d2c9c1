package cn.uc.gamesdk.core.exdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The exit dialog's content: the banner first, then the buttons; and its long toast. */
@RunWith(RobolectricTestRunner.class)
public class ExContentLayoutFactoryTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.context = RuntimeEnvironment.getApplication();
        SdkConfig.resFlag = "default";
        UiRexConfig.initHtmlEntries();
    }

    @Test
    public void bannerFirstThenButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(ExContentLayoutFactory.class, "firstLoad", true); // 进程中首次显示退出框
        ViewGroup banner = (ViewGroup) ExContentLayoutFactory.getExContentView(activity);
        assertEquals(ExContentLayoutFactory.TYPE_IMAGE, banner.getTag());
        ImageView image = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertNotNull(image.getDrawable()); // 未下载过banner时用默认图

        ViewGroup buttons = (ViewGroup) ExContentLayoutFactory.getExContentView(activity);
        assertEquals(0, buttons.getTag());
        assertEquals(2, buttons.getChildCount());
        ViewGroup gift = (ViewGroup) buttons.getChildAt(0);
        assertEquals("领取礼包", ((TextView) gift.getChildAt(0)).getText().toString());
        ExContentLayoutFactory.configArray = null;
    }

    @Test
    public void toastShowsUntilCancelled() {
        ExDialogCtrl.showToast("再按一次退出游戏", 3);
        assertTrue(ExDialogCtrl.toastShowing);
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        ExDialogCtrl.cancelToast();
        assertFalse(ExDialogCtrl.toastShowing);
    }

    @Test
    public void bannerDownloadOnlyFromAUrl() {
        ExDialogCtrl.downloadNineGame("not a url");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("下载地址出错", ShadowToast.getTextOfLatestToast());
        ExDialogCtrl.downloadNineGame("http://127.0.0.1/ninegame.apk");
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
    }
}
