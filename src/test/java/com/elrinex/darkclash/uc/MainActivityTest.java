package com.elrinex.darkclash.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.dexloader.DexLoader;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game's start: MainActivity as Android runs it, and the static calls its native side makes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ImageView findWelcomeImage(android.view.View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findWelcomeImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gameStartsRunsAndStops() throws Exception {
        SdkServerStub server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        SdkTestSupport.giveStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertEquals(1, TalkingDataGA.sPlatformType);
        assertSame(activity, TalkingDataGA.getResumedActivity());
        assertNotNull(JPushInterface.getContext());
        assertTrue(JPushInterface.isResumed());
        assertSame(activity, SdkFacade.getInstance().getActivity());
        assertSame(activity, MainActivity.getCurActivity());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(activity.onCreateView() instanceof Cocos2dxGLSurfaceView);

        ImageView welcome = findWelcomeImage(activity.getWindow().getDecorView());
        assertNotNull(welcome);
        assertEquals(R.drawable.bg, shadowOf(welcome.getDrawable()).getCreatedFromResId());
        MainActivity.removeWelcomeImage("loaded");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(welcome.getParent());

        MainActivity.jpushSetAlias("player_42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player_42", JPushInterface.getAlias());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("hello", shadowOf(quit).getMessage().toString());

        controller.pause();
        assertNull(TalkingDataGA.getResumedActivity());
        controller.stop().destroy();
        server.stop();
    }

    @Test
    public void devStatStringNamesDeviceAndNetwork() {
        SdkTestSupport.giveStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSimOperatorName("UnitCom");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertEquals(Build.MODEL + "&machineSystem=" + Build.VERSION.RELEASE
                + "&netMode=wifi&operator=UnitCom&deviceCode=860000000000001", MainActivity.callGetDevStatStr());
    }

    @Test
    public void roleDataReachesTheSdkDispatcherLookup() {
        SdkTestSupport.giveStorage();
        Robolectric.buildActivity(MainActivity.class).setup();
        SdkTestSupport.resetLoader();

        MainActivity.submitExtendData("r1", "Knight", 1700000000L, "12", 3, "Zone 3");

        // the modules are loaded; the core's entry serves role data
        assertNotNull(DexLoader.getInstance().getDispatcher(Commands.CheckAndDownload));
        assertSame(cn.uc.gamesdk.core.CoreDispatcher.getInstance(), DexLoader.getInstance().getDispatcher(Commands.SubmitExtendData));
    }
}
