package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.sdk.common.AppContext;

import java.lang.ref.WeakReference;

/**
 * 跟踪前台activity，前台activity变化时发出cn.uc.gamesdk.nofity.activity广播
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {
	public static final String ACTION_ACTIVITY_CHANGED = "cn.uc.gamesdk.nofity.activity";
	private static final AppStateManager instance = new AppStateManager();
	private WeakReference<Activity> current = new WeakReference<Activity>(null);
	private boolean registered = false;

	public static AppStateManager getInstance() {
		return instance;
	}

	public synchronized void init() {
		if (!registered) {
			((Application) AppContext.getContext()).registerActivityLifecycleCallbacks(this);
			registered = true;
		}
	}

	public Activity getCurrentActivity() {
		return current.get();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (current.get() != activity) {
			current = new WeakReference<Activity>(activity);
			activity.getApplicationContext().sendBroadcast(new Intent(ACTION_ACTIVITY_CHANGED));
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (current.get() == activity) {
			current.clear();
		}
	}
}
