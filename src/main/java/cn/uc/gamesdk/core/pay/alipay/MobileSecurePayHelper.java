/*
 * Checks whether a payment plugin package is installed and, if it is not, leads the user through
 * downloading and installing it with a chain of dialogs. detectMobile_sp is the entry point: it
 * stores the target file in cachePath, resolves the URL and asks the user to confirm. Confirming
 * opens a progress dialog and starts a thread that runs retrieveApkFromNet, which attaches
 * downloadCallback to a DownloadTask. The callback feeds progress into mProgress and, on success
 * or failure, closes it and shows the install or failure dialog. cachePath must be set before the
 * download starts, because onSuccess installs from that field and not from the name passed to
 * retrieveApkFromNet.
 */
package cn.uc.gamesdk.core.pay.alipay;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import cn.uc.gamesdk.core.download.DownloadListener2;
import cn.uc.gamesdk.core.download.DownloadTask;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.util.List;

public class MobileSecurePayHelper {
	/**
	 * Used only when the remote config has no value under "alixApkUrl".
	 */
	private final String		DEFAULT_DOWNLOAD_URL	= "https://downloads.example/misc/alipay";
	public static final String	ALIX_APK_URL_PATH		= "misc/alipay";
	static final String			TAG						= "MobileSecurePayHelper";

	/**
	 * Shared by showDownloadProgressDialog and downloadCallback; null whenever no progress dialog
	 * is showing.
	 */
	private ProgressDialog		mProgress				= null;

	Context						mContext;
	/**
	 * Written by detectMobile_sp and read by onSuccess to find the downloaded file.
	 */
	private String				cachePath				= "";

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/** 下载阿里支付插件地址,优先从servcer配置中获取 如果没有配置,则使用默认地址 */
	private String getALiXDownloadUrl() {
		String configUrl = RemoteConfig.getInstance().get("alixApkUrl");
		// When StringUtil.isEmpty reports the server value as empty, the built-in default URL is
		// used instead.
		return StringUtil.isEmpty(configUrl) ? DEFAULT_DOWNLOAD_URL : configUrl;
	}

	private DownloadListener2	downloadCallback	= new DownloadListener2() {
														@Override
														public void onFail(long taskId, int requestTimeout) {
															// The progress dialog is closed first so that the
															// failure dialog is not left underneath it.
															closeProgress();
															showDownloadFailDialog(mContext);
														}

														@Override
														public void onProgress(long taskId, int progress) {
															// The dialog may already have been closed, or never
															// created if retrieveApkFromNet was called directly.
															if (mProgress != null) {
																mProgress.setProgress(progress);
															}
														}

														@Override
														public void onSuccess(long taskId, String url) {
															closeProgress();
															SdkLogger.logStatNoUpload("aliPluginDownFinish", "S", "");
															// Installs from the field cachePath, so the URL
															// argument passed to this callback is not used here.
															showInstallConfirmDialog(mContext, cachePath);
														}

														@Override
														public void onStart(long taskId) {}

														@Override
														public void onFinish(boolean cancel, long taskId, int status) {}

														@Override
														public void onStop(long taskId) {}
													};

	/**
	 * 获取缓存路径
	 */
	private String getApkCachePath() {
		String cachePath = FileUtil.getSdCardPath();
		String filePath = null;
		// With an SD card path such as "/sdcard", the result is "/sdcard/ucgamesdk/tmp/aliuc.apk".
		// A null or empty path falls back to the app's cache directory plus "/aliuc.apk".
		if (null != cachePath && cachePath.length() > 0) {
			// 目录是否存在，不存在则创建
			String dir = cachePath + "/ucgamesdk/tmp";
			if (!FileUtil.exists(dir)) {
				// The tmp directory is created here so that the download has somewhere to write.
				FileUtil.mkdirs(dir);
			}
			filePath = cachePath + "/ucgamesdk/tmp/aliuc.apk";
		} else {
			filePath = mContext.getCacheDir().getAbsolutePath() + "/aliuc.apk";
		}
		return filePath;
	}

	void closeProgress() {
		// Any exception from dismiss is printed and ignored. mProgress is cleared afterwards so
		// that later progress updates are skipped.
		try {
			if (null != mProgress) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 检测支付宝插件 */
	public boolean detectMobile_sp() {
		// The method returns at once. When the plugin is missing, the result is false whether or
		// not the user goes on to download.
		boolean isMobile_spExist = isAliXExist();

		if (!isMobile_spExist) {
			cachePath = getApkCachePath();
			String url = getALiXDownloadUrl();
			SdkLogger.logDebug(TAG, "detectMobile_sp", "apk url: " + url);
			showDownloadConfirmDialog(mContext, url, cachePath);
		}

		return isMobile_spExist;
	}

	/**
	 * 检查支付宝是否已经安装
	 */
	public boolean isAliXExist() {
		boolean exist = false;
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			// Scans every installed package and stops at the first name that matches, ignoring
			// case.
			if (pI.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * 从服务器下载支付插件
	 * 
	 * @param url
	 * @param fileName
	 */
	public boolean retrieveApkFromNet(String url, String fileName) {
		boolean ret = false;
		try {
			DownloadTask task = new DownloadTask();
			File apkFile = new File(fileName);
			if (apkFile.exists()) {
				// An old file at the target path is deleted so that the download does not find a
				// stale copy.
				apkFile.delete();
			}
			String path = apkFile.getParent();
			String name = apkFile.getName();
			task.setListener(downloadCallback);
			long taskId = task.start(url, path, name);
			// A positive task id only means the download started. Completion is reported later
			// through downloadCallback.
			if (taskId > 0) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 从网络下载APK的时候，出来的对话框提示
	 * 
	 * @param context
	 * @param url
	 * @param cachePath
	 */
	public void showDownloadConfirmDialog(final Context context, final String url, final String cachePath) {
		Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("确定下载?");
		dialog.setMessage("你尚未安装支付宝安全插件,是否下载支付宝安全插件?");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button continues the flow; cancelling just closes the dialog.
				showDownloadProgressDialog(context, url, cachePath);

			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		SdkLogger.logStatNoUpload("aliPluginPromptDown", "S", "");
		dialog.show();
	}

	/**
	 * 显示下载进度对话框
	 * 
	 * @param context
	 * @param url
	 * @param fileName
	 */
	private void showDownloadProgressDialog(final Context context, final String url, final String fileName) {
		// mProgress is assigned before the thread starts so that onProgress has a dialog to
		// update.
		mProgress = new ProgressDialog(context);
		mProgress.setMax(100);
		mProgress.setTitle("下载中");
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setCancelable(false);
		SdkLogger.logStatNoUpload("aliPluginDownStart", "S", "");
		// The download runs off the calling thread.
		new Thread(new Runnable() {
			public void run() {
				retrieveApkFromNet(url, fileName);
			}
		}).start();
		mProgress.show();
	}

	/** 显示下载失败对话框 */
	private void showDownloadFailDialog(final Context context) {
		Runnable r = new Runnable() {
			public void run() {
				Builder ask = new AlertDialog.Builder(context);
				ask.setTitle("下载失败");
				ask.setIcon(android.R.drawable.ic_delete);
				ask.setMessage("下载支付宝安全插件失败");
				ask.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				ask.show();
			}
		};
		// The dialog runs inline on the main thread; from any other thread it is posted to
		// SdkConfig.UiHandler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			SdkConfig.UiHandler.post(r);
		}
	}

	/**
	 * 显示安装确认对话框
	 * 
	 * @param context
	 * @param savePath
	 */
	public void showInstallConfirmDialog(final Context context, final String savePath) {
		Runnable r = new Runnable() {
			public void run() {
				Dialog dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("确定安装？").setMessage("是否安装支付宝安全插件")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Without an SD card the file lives under the app cache directory
								// (see getApkCachePath), so its mode is set to "777" before the
								// installer opens it.
								if (!EnvUtil.isSdCardAvailable()) {
									BaseHelper.chmod("777", savePath);
								}
								Intent i = new Intent(Intent.ACTION_VIEW);
								// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
								// not an Activity.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.setDataAndType(Uri.parse("file://" + savePath), "application/vnd.android.package-archive");
								context.startActivity(i);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				dialog.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			SdkConfig.UiHandler.post(r);
		}
	}

	public static PackageInfo getApkInfo(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		// Reads package metadata from an archive file without installing it, and returns whatever
		// getPackageArchiveInfo gives back, including null.
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
		return pkgInfo;
	}
}
