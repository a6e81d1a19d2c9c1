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

    /** the SDK's host activity, which the shell starts when the core asks for it (host callback 0) */
    public static class SdkHostActivity extends android.app.Activity implements cn.uc.gamesdk.iface.IActivityControl {
        public void setListener(cn.uc.gamesdk.iface.Listener.SdkCallbackListener<Boolean, android.os.Bundle> listener) {
        }
    }

    /** what the core handed to the host (callback type and data), other than its requests for the host activity */
    public static final java.util.List<Object[]> hostResults = new java.util.concurrent.CopyOnWriteArrayList<Object[]>();

    /**
     * Starts the game as Android does (a fresh SDK state, as in a new process), with the test playing the shell's
     * part: a request for the SDK's host activity starts one on the UI thread.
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
        ReflectionHelpers.setField(cn.uc.gamesdk.core.view.SdkViewController.getInstance(), "activity", null);
        cn.uc.gamesdk.lib.common.SdkConfig.initSuccess = false;
        cn.uc.gamesdk.lib.common.SdkConfig.loggedIn = false;
        cn.uc.gamesdk.lib.common.SdkConfig.loginSucceeded = false;
        hostResults.clear();
        if (shell == null) {
            shell = cn.uc.gamesdk.core.CoreDispatcher.getInstance().getSdkCallbackListener();
        }
        cn.uc.gamesdk.core.CoreDispatcher.getInstance().setSdkCallbackListener(
                new cn.uc.gamesdk.iface.Listener.SdkCallbackListener<Object, android.os.Bundle>() {
                    public Object callback(int type, android.os.Bundle data) {
                        if (RuntimeEnvironment.getApplication() != game) {
                            return shell.callback(type, data); // a later test: no game runs
                        }
                        if (type != 0) {
                            hostResults.add(new Object[] {type, data});
                            return null;
                        }
                        cn.uc.gamesdk.lib.common.SdkConfig.UiHandler.post(new Runnable() {
                            public void run() {
                                cn.uc.gamesdk.core.view.SdkViewController.getInstance().attach(
                                        org.robolectric.Robolectric.buildActivity(SdkHostActivity.class).setup().get());
                            }
                        });
                        return null;
                    }
                });
        game = RuntimeEnvironment.getApplication();
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        while (cn.uc.gamesdk.core.store.LocalStore.poll() != null) {
        }
        return activity;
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

    /** runs the UI thread until the list has an entry (the SDK works on its own threads) */
    public static void waitFor(java.util.List<?> results) {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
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

    private static cn.uc.gamesdk.iface.Listener.SdkCallbackListener<Object, android.os.Bundle> shell = null;
    private static android.app.Application game = null;

    /** after a test that started the game: the process-wide SDK state other tests expect (no host activity, no shell) */
    public static void endGame() {
        cn.uc.gamesdk.core.account.widget.LoginWidgetManager.clearStacks();
        cn.uc.gamesdk.core.account.LoginController.stopSidRefresh();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        if (shell != null) {
            cn.uc.gamesdk.core.CoreDispatcher.getInstance().setSdkCallbackListener(shell);
        }
        ReflectionHelpers.setField(cn.uc.gamesdk.core.view.SdkViewController.getInstance(), "activity", null);
        ReflectionHelpers.setField(cn.uc.gamesdk.core.view.AppStateManager.getInstance(), "registered", false);
        ReflectionHelpers.setField(cn.uc.gamesdk.core.view.AppStateManager.getInstance(), "current",
                new java.lang.ref.WeakReference<android.app.Activity>(null));
        cn.uc.gamesdk.lib.collection.SwitchConfig.putBoolean("hiddenButtonSwitch", false);
        cn.uc.gamesdk.lib.common.SdkConfig.initSuccess = false;
        cn.uc.gamesdk.lib.common.SdkConfig.loggedIn = false;
        cn.uc.gamesdk.lib.common.SdkConfig.loginSucceeded = false;
    }
}
