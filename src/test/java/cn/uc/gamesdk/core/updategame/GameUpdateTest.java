package cn.uc.gamesdk.core.updategame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.ninegame.NineGameDefaults;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A newer game version from the server: the update dialog, the APK download to the installer, or the 9game app. */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {
    private static final byte[] APK = "new game apk".getBytes();
    /** the 9game app's apk: an empty zip (its end record alone) */
    private static final byte[] NINE_GAME_APK = {0x50, 0x4b, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private SdkServerStub server;
    private Application app;
    private final List<String> initResults = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        // the update check is on in the system config (the switch as the last run left it)
        server.config().setClientConfig(new JSONObject("{\"appUpdateSwitch\":1}").put("updateNineGame",
                new JSONObject().put("url", server.putFile("ninegame.apk", NINE_GAME_APK))));
        SwitchConfig.putBoolean("appUpdateSwitch", true);
        server.config().setLatestGameVersion(Integer.MAX_VALUE);
        server.config().setGameDownloadUrl(server.putFile("darkclash.apk", APK));
        SdkTestSupport.startGame();
        SdkFacade.getInstance().invoke(Commands.Init, SdkTestSupport.initParams(server.getHost(), 123),
                SdkTestSupport.<String>recorder(initResults));
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        server.stop();
        SwitchConfig.putBoolean("appUpdateSwitch", false);
    }

    /** waits for the update dialog, on the main thread as the app runs it, in the SDK host activity */
    private UpdateGameDialog waitForDialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            SdkTestSupport.createStartedActivities();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (ShadowDialog.getLatestDialog() instanceof UpdateGameDialog && text(
                    (UpdateGameDialog) ShadowDialog.getLatestDialog(), title) != null) {
                return (UpdateGameDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no update dialog " + title);
    }

    private static TextView text(UpdateGameDialog dialog, String text) {
        for (TextView view : SdkTestSupport.findViews(dialog.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    private Intent waitForStartedActivity() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }

    /** "later" (back, then give up) closes the dialog and the init goes on to its result */
    private void updateLater(UpdateGameDialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        text(dialog, "放弃更新").performClick();
        SdkTestSupport.waitFor(initResults);
        assertFalse(dialog.isShowing());
        assertTrue(initResults.toString(), initResults.get(0).startsWith("0:"));
    }

    @Test
    public void newerVersionShowsTheDialogAndTheApkGoesToTheInstaller() throws Exception {
        UpdateGameDialog dialog = waitForDialog("发现新版本");
        assertTrue(dialog.isShowing());
        assertNotNull(text(dialog, "version " + Integer.MAX_VALUE));

        // without a storage card the download cannot start: the retry dialog
        text(dialog, "立即更新").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(text(dialog, "下载失败"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        text(dialog, "立即重试").performClick();
        Intent install = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String url = "http://" + server.getHost() + "/files/darkclash.apk";
        assertTrue(install.getData().getPath().endsWith("/" + SecurityUtil.md5Hex(url) + "_" + APK.length + ".apk"));
        assertEquals(url, UpdateTaskStore.getInstance().findTask("").url);
        // the APK is kept: the next update finds it without downloading again
        assertEquals(SecurityUtil.md5Hex(url) + "_" + APK.length + ".apk", UpdateGameManager.findCachedApk(url));
        updateLater(dialog);
    }

    @Test
    public void anInitCalledAgainWhileTheDialogWaitsLeavesTheFirstToFinish() throws Exception {
        UpdateGameDialog dialog = waitForDialog("发现新版本");
        cn.uc.gamesdk.core.config.InitManager.init();
        updateLater(dialog);
    }

    @Test
    public void without9gameItIsDownloadedAndAnotherAppInstalledLeavesTheUpdate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateGameDialog dialog = waitForDialog("发现新版本");
        text(dialog, "九游高速更新").performClick();
        Intent install = waitForStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/ninegame.apk"));

        // while the 9game install is awaited, another app is installed
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(initResults.toString(), initResults.isEmpty());
        updateLater(dialog);
    }

    @Test
    public void withThe9gameAppInstalledTheUpdateGoesThroughIt() throws Exception {
        PackageInfo nineGame = new PackageInfo();
        nineGame.packageName = NineGameDefaults.PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(nineGame);
        ComponentName main = new ComponentName(NineGameDefaults.PACKAGE_NAME, NineGameDefaults.PACKAGE_NAME + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateGameDialog dialog = waitForDialog("发现新版本");
        text(dialog, "九游高速更新").performClick();
        Intent open = waitForStartedActivity();
        assertEquals(NineGameDefaults.PACKAGE_NAME, open.getComponent().getPackageName());
        updateLater(dialog);
    }
}
