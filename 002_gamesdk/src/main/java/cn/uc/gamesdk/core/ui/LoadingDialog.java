package cn.uc.gamesdk.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import cn.uc.gamesdk.lib.common.SdkConfig;

/**
 * 全局唯一的“加载中”对话框
 */
public class LoadingDialog {
	private static ProgressDialog dialog = null;
	/** 等待显示(prepare后、show前被cancelPending则不再显示) */
	private static boolean pending = false;

	private static void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			SdkConfig.UiHandler.post(r);
		}
	}

	public static void show(final Context context) {
		show(context, null);
	}

	public static void show(final Context context, final String msg) {
		pending = false;
		if (context == null) {
			return;
		}
		runOnUi(new Runnable() {
			public void run() {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				if (dialog == null || dialog.getContext() != context) {
					release();
					dialog = new ProgressDialog(context);
					dialog.setCancelable(false);
				}
				dialog.setMessage(msg == null ? "" : msg);
				dialog.show();
			}
		});
	}

	public static void prepare() {
		pending = true;
	}

	public static void cancelPending() {
		pending = false;
		hide();
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void hide() {
		runOnUi(new Runnable() {
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	public static void dismiss() {
		hide();
	}

	public static void release() {
		final ProgressDialog d = dialog;
		dialog = null;
		if (d != null) {
			runOnUi(new Runnable() {
				public void run() {
					if (d.isShowing()) {
						d.dismiss();
					}
				}
			});
		}
	}

	public static void destroy() {
		release();
	}

	public static void reset() {
		release();
	}
}
