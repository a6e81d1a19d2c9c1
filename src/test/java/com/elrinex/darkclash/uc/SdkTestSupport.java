package com.elrinex.darkclash.uc;

import cn.uc.gamesdk.dexloader.DexLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: free space for the SDK's files, and a fresh module loader. */
public class SdkTestSupport {

    public static void giveStorage() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 50000, 50000);
    }

    public static void resetLoader() {
        ReflectionHelpers.setStaticField(DexLoader.class, "instance", null);
    }

    /** the views of a type in a view tree, in layout order */
    public static <T extends android.view.View> java.util.List<T> findViews(android.view.View view, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(findViews(((android.view.ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Starts the game as Android does (a fresh SDK state, as in a new process): MainActivity is created, and the SDK
     * host activity that the shell starts on the core's request is created by {@link #waitFor} as Android would.
     */
    public static MainActivity startGame() {
        giveStorage();
        // a new process: no session from an earlier test
        cn.uc.gamesdk.lib.common.SdkConfig.sid = "";
        cn.uc.gamesdk.lib.common.SdkConfig.ucid = 0;
        cn.uc.gamesdk.lib.common.SdkConfig.loginInProgress = false;
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        resetLoader();
        resetSdkView();
        cn.uc.gamesdk.lib.common.SdkConfig.initSuccess = false;
        cn.uc.gamesdk.lib.common.SdkConfig.loggedIn = false;
        cn.uc.gamesdk.lib.common.SdkConfig.loginSucceeded = false;
        return org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** no SDK host activity, and no request for one, as in a new process */
    private static void resetSdkView() {
        cn.uc.gamesdk.core.view.SdkViewController view = cn.uc.gamesdk.core.view.SdkViewController.getInstance();
        ReflectionHelpers.setField(view, "activity", null);
        ReflectionHelpers.setField(view, "refCount", 0);
        ReflectionHelpers.<java.util.Collection<?>>getField(view, "pendingCallbacks").clear();
    }

    /** plays Android's part: creates each SDK host activity the shell has started; returns the last one, or null */
    public static cn.uc.gamesdk.SdkHostActivity createStartedActivities() {
        cn.uc.gamesdk.SdkHostActivity created = null;
        android.content.Intent intent;
        while ((intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null) {
            if (cn.uc.gamesdk.SdkHostActivity.class.getName().equals(intent.getComponent().getClassName())) {
                created = org.robolectric.Robolectric.buildActivity(cn.uc.gamesdk.SdkHostActivity.class, intent)
                        .setup().get();
            }
        }
        return created;
    }

    /**
     * runs the UI thread (creating the activities the shell starts) until a view of the type shows in the SDK host
     * activity or in a dialog, at most 30 s; the view, or null
     */
    public static <T extends android.view.View> T waitForView(Class<T> type) {
        for (int i = 0; i < 300; i++) {
            createStartedActivities();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            java.util.List<android.view.View> roots = new java.util.ArrayList<android.view.View>();
            if (sdkActivity() != null) {
                roots.add(sdkActivity().getWindow().getDecorView());
            }
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    roots.add(dialog.getWindow().getDecorView());
                }
            }
            for (android.view.View root : roots) {
                for (T view : findViews(root, type)) {
                    if (view.isShown()) {
                        return view;
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * the SDK host activity as the core gets it: the loader hands the core the shell (as at the game's first SDK
     * call), the core asks for the activity, the shell starts it and Android creates it
     */
    public static android.app.Activity requestSdkActivity() {
        DexLoader.getInstance().createDispatchers();
        cn.uc.gamesdk.lib.util.AssetsProvider.setUiReady(true);
        final java.util.List<android.app.Activity> got = new java.util.concurrent.CopyOnWriteArrayList<android.app.Activity>();
        cn.uc.gamesdk.core.view.SdkViewController.getInstance().requestActivity(
                new cn.uc.gamesdk.lib.common.Callback<android.app.Activity>() {
                    public void callback(Integer code, android.app.Activity activity) {
                        got.add(activity);
                    }
                });
        waitFor(got);
        return got.get(0);
    }

    /** the SDK host activity the core holds now */
    public static android.app.Activity sdkActivity() {
        return cn.uc.gamesdk.core.view.SdkViewController.getInstance().getActivity();
    }

    /** the init parameters the game passes (gameParam with its debugConfig pointing at the given host) */
    public static android.os.Bundle initParams(String debugHost, int gameId) {
        android.os.Bundle debug = new android.os.Bundle();
        debug.putString("debugHost", debugHost);
        android.os.Bundle game = new android.os.Bundle();
        game.putInt("cpId", 7);
        game.putInt("gameId", gameId);
        game.putInt("serverId", 1);
        game.putBundle("debugConfig", debug);
        android.os.Bundle data = new android.os.Bundle();
        data.putInt("logLevel", 2);
        data.putBundle("gameParam", game);
        return data;
    }

    /** runs the UI thread until the list has an entry, at most 30 s (the SDK works on its own threads) */
    public static void waitFor(java.util.List<?> results) {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            createStartedActivities();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        createStartedActivities();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** a game listener that keeps each result as "code:data" */
    public static <T> cn.uc.gamesdk.UCCallbackListener<T> recorder(final java.util.List<String> results) {
        return new cn.uc.gamesdk.UCCallbackListener<T>() {
            public void callback(int code, T data) {
                results.add(code + ":" + data);
            }
        };
    }

    /** inits the SDK as the game's native side does; returns what the game's listener got ("code:msg") */
    public static String initSdk(String debugHost, int gameId) {
        java.util.List<String> results = new java.util.concurrent.CopyOnWriteArrayList<String>();
        cn.uc.gamesdk.SdkFacade.getInstance().invoke(cn.uc.gamesdk.iface.Commands.Init, initParams(debugHost, gameId),
                SdkTestSupport.<String>recorder(results));
        waitFor(results);
        return results.isEmpty() ? "no result" : results.get(0);
    }

    /** after a test that started the game: the process-wide SDK state other tests expect (no host activity) */
    public static void endGame() {
        cn.uc.gamesdk.core.account.widget.LoginWidgetManager.clearStacks();
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(cn.uc.gamesdk.core.account.widget.WidgetHelper.class,
                "origins").clear(); // the screen switches the player made
        cn.uc.gamesdk.core.account.LoginController.stopSidRefresh();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        resetSdkView();
        ReflectionHelpers.setField(cn.uc.gamesdk.core.view.AppStateManager.getInstance(), "registered", false);
        ReflectionHelpers.setField(cn.uc.gamesdk.core.view.AppStateManager.getInstance(), "current",
                new java.lang.ref.WeakReference<android.app.Activity>(null));
        cn.uc.gamesdk.lib.collection.SwitchConfig.putBoolean("hiddenButtonSwitch", false);
        cn.uc.gamesdk.lib.common.SdkConfig.initSuccess = false;
        cn.uc.gamesdk.lib.common.SdkConfig.loggedIn = false;
        cn.uc.gamesdk.lib.common.SdkConfig.loginSucceeded = false;
    }
}
