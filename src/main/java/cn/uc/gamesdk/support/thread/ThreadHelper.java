package cn.uc.gamesdk.support.thread;

import android.os.Looper;

import cn.uc.gamesdk.lib.common.SdkConfig;

/**
 * 线程辅助
 */
public class ThreadHelper {

	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			SdkConfig.UiHandler.post(runnable);
		}
	}
}
