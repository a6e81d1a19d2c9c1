package cn.uc.gamesdk.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.support.thread.ThreadHelper;

/**
 * 全局唯一的“加载中”对话框
 */
public class LoadingDialog {
	private static ProgressDialog dialog = null;

	public static void show(final Context context) {
		show(context, null);
	}

	public static void show(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		ThreadHelper.runOnUiThread(new Runnable() {
			public void run() {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				if (dialog == null || dialog.getContext() != context) {
					release();
					create(context);
				}
				dialog.setMessage(msg == null ? "" : msg);
				dialog.show();
			}
		});
	}

	private static void create(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	/** 预先为当前界面建好对话框，之后的显示不再等待创建 */
	public static void prepare() {
		ThreadHelper.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog == null && SdkConfig.context != null) {
					create(SdkConfig.context);
				}
			}
		});
	}

	/** 取消等待中的加载提示 */
	public static void cancelPending() {
		hide();
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void hide() {
		ThreadHelper.runOnUiThread(new Runnable() {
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
			ThreadHelper.runOnUiThread(new Runnable() {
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
