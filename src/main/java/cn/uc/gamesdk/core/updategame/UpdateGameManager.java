/*
 * Runs a dialog-driven update flow: it offers an update, downloads and installs either the update
 * APK or a package via NineGameDownloader, and reports a cancel. The setters store the message,
 * URL, task, callback, force flag and downloading flag, which later steps read, so they take
 * effect only if set before startUpdate or showInitialUpdate. Those two methods enter changeState,
 * where each state code maps to one show* method. Each show* method builds an
 * UpdateGameDialogConfig from cached JSON under conf/widgetconf, or from a built-in default, and
 * passes it to showDialog. Button clicks and download listener callbacks move the flow on, either
 * through changeState or by calling show* methods directly. One UpdateGameDialog is created on
 * first display and reconfigured after that, and the static sUpdateCancelled flag shows whether
 * the run was stopped.
 */
package cn.uc.gamesdk.core.updategame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import cn.uc.gamesdk.core.account.widget.controller.BaseLoginWidget;
import cn.uc.gamesdk.core.ad.AdvertisementManager;
import cn.uc.gamesdk.core.download.DownloadConfig;
import cn.uc.gamesdk.core.download.DownloadListener2;
import cn.uc.gamesdk.core.download.DownloadManager;
import cn.uc.gamesdk.core.download.DownloadTask;
import cn.uc.gamesdk.core.download.ErrorCodes;
import cn.uc.gamesdk.core.gamecenter.launch.GameCenterLauncher;
import cn.uc.gamesdk.core.ninegame.NineGameDefaults;
import cn.uc.gamesdk.core.ninegame.NineGameDownloadChecker;
import cn.uc.gamesdk.core.ninegame.NineGameDownloader;
import cn.uc.gamesdk.core.ninegame.NineGameInstaller;
import cn.uc.gamesdk.core.ninegame.NineGameStatConfig;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.gamesdk.lib.util.apk.ApkInstaller;
import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UpdateGameManager extends BaseLoginWidget {

	/**
	 * 是否手动停止了更新标志
	 * 也就是点击cancel的标志
	 * */
	public static boolean sUpdateCancelled = false;

	private final String logTag = this.getClass().getSimpleName();

	/**
	 * State codes for changeState; the switch there, not the name, fixes the dialog, e.g.
	 * STATE_DOWNLOADING opens showRetryDialog and STATE_SHOW_ERROR opens showDownloadDialog.
	 */
	private final int STATE_SHOW_UPDATE = 100;

	private final int STATE_SHOW_PROMPT = 101;

	private final int STATE_DOWNLOADING = 102;

	private final int STATE_SHOW_RETRY = 103;

	private final int STATE_SHOW_INSTALL = 104;

	private final int STATE_SHOW_CANCEL = 105;

	private final int STATE_SHOW_ERROR = 106;

	private final int STATE_SHOW_DOWNLOAD_DONE = 107;

	private final int STATE_NONE = 108;

	private final int STATE_SHOW_SDCARD = 109;

	private final int STATE_SHOW_INSTALL_FAILED = 110;

	/**
	 * Relative paths handed to readConfigJson and used as configCache keys; with '/' as separator
	 * the first file path is conf/widgetconf/updateGameDialog.json.
	 */
	private final String configDir = "conf" + File.separator + "widgetconf"
			+ File.separator;

	private final String updateDialogConfigPath = configDir
			+ "updateGameDialog.json";

	private final String newVersionConfigPath = configDir
			+ "updateGameNewVersion.json";

	private final String downloadManagerConfigPath = configDir
			+ "updateGameByDownloadManager.json";

	private final String browserConfigPath = configDir
			+ "updateGameByBroswer.json";

	private final String downloadSuccessConfigPath = configDir
			+ "updateGameDownloadSucc.json";

	private final String exceptionConfigPath = configDir
			+ "updateGameException.json";

	private final String updateLaterConfigPath = configDir
			+ "updateGameUpdateLater.json";

	private final String cacheSuccessConfigPath = configDir
			+ "updateGameCacheSucc.json";
	private final String closeConfigPath = configDir
			+ "gameCenterClose.json";

	public static final String NINE_GAME_PACKAGE = "cn.ninegame.gamemanager";

	private static final String installDoneMessage = "安装完成后请在九游内更新游戏";

	/**
	 * Maps a config path to its parsed JSON; only non-null loads are stored, and loaders remove an
	 * entry when it fails to parse into a dialog config.
	 */
	private HashMap<String, JSONObject> configCache = null;

	private String updateMessage;

	private String downloadUrl;

	/**
	 * Starts at 0, which is no state code, so going back to it through changeState hits the
	 * default branch and changes nothing.
	 */
	private int previousState = 0;

	private int currentState = 0;

	/**
	 * Snapshot of the open dialog's config taken at the start of each changeState; the back key
	 * and code 3 of the cancel dialog pass it back to redraw the screen shown before the prompt.
	 */
	private UpdateGameDialogConfig dialogConfig = null;

	//是否要强制更新
	private boolean forceUpdate = false;

	private Callback<String> resultCallback = null;

	private Activity activity = null;

	private boolean downloading = false;

	/**
	 * Created by the first showDialog and reused; later screens only re-apply a config and click
	 * listener.
	 */
	private UpdateGameDialog updateDialog = null;

	private UpdateTask updateTask;

	/**
	 * Task ids recorded by the listeners' onProgress; -1 means no progress reported yet, and
	 * cancelTasks and stopTasks skip a -1 id.
	 */
	private long installTaskId = -1;

	private long downloadTaskId = -1;

	private BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The scheme-specific part of a package: URI is the bare package name, so any install
			// other than NINE_GAME_PACKAGE is ignored.
			if (intent.getData() == null
					|| !NINE_GAME_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
				return;
			}
			//当手机上安装了九游平台后
			//移除九游下载和安装的各种弹窗
			if (updateDialog != null) {
				updateDialog.dismiss();
				// cancelTasks marks the run cancelled and cancels known tasks; with forceUpdate
				// set it calls EnvUtil.exit, otherwise it reports -2 to resultCallback.
				cancelTasks();
			}
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				EventTracker.track("st_9game_install_success_e");
				EventTracker.track("st_9game_install_success_invoke_activity_e");
				// Launches with the JSON given to startUpdate, then unregisters so this receiver
				// handles a single install.
				GameCenterLauncher.launch(updateJson);
				unregisterPackageReceiver();
			}
		}
	};

	/**
	 * Set only by startUpdate, so it stays null when a run began with showInitialUpdate; read for
	 * tarVer, scene and channelId and passed to GameCenterLauncher.
	 */
	private JSONObject updateJson;

	private String apkPath;

	/**
	 * Overlays updateGameNewVersion.json on the base config and shows message in the extra content
	 * area; a missing or unparsable file drops its cache entry and falls back to createNewVersion.
	 */
	private UpdateGameDialogConfig loadNewVersionConfig(boolean needForce,
			String message) {
		JSONObject json = readConfigJson(newVersionConfigPath);
		UpdateGameDialogConfig dialogConfig = loadUpdateDialogConfig(needForce);
		UpdateGameDialogConfig newConfig = json != null ? (UpdateGameDialogConfig) dialogConfig
				.parseJson(json, dialogConfig) : null;
		if (json != null && newConfig != null) {
			dialogConfig.exContentLayoutConfig.visibile = true;
			dialogConfig.exContentLayoutConfig.source = message;
			dialogConfig.resolutionAdapt();
		} else {
			configCache.remove(newVersionConfigPath);
			dialogConfig = UpdateGameDialogConfig.createNewVersion(needForce, message);
		}
		return dialogConfig;
	}

	/**
	 * 创建配置缓存，读取过的配置json会存入其中
	 * */
	public UpdateGameManager() {
		configCache = new HashMap<String, JSONObject>();
	}

	/**
	 * Captures the open dialog's config, opens the dialog mapped to state (a null config makes
	 * that method load its own), then shifts currentState into previousState. Unknown codes, 0
	 * included, return early so neither field moves; STATE_NONE records the state but shows
	 * nothing.
	 */
	private void changeState(int state, UpdateGameDialogConfig config) {
		//如果对话框已经存在，则获得的dialogConfig就是updatedialog的config
		//否则，获得的dialogConfig就是null
		dialogConfig = updateDialog != null ? updateDialog.getDialogConfig() : null;
		switch (state) {
		case STATE_SHOW_UPDATE:
			showNewVersionDialog(config, updateMessage);
			break;
		case STATE_SHOW_PROMPT:
			showInstallPromptWithMessage(config, updateMessage);
			break;
		case STATE_DOWNLOADING:
			showRetryDialog(config, updateMessage);
			break;
		case STATE_SHOW_RETRY:
			showStartDialog(config);
			break;
		case STATE_SHOW_INSTALL:
			showInstallSuccessDialog(config);
			break;
		case STATE_SHOW_CANCEL:
			showCancelDownloadDialog(config);
			break;
		case STATE_SHOW_ERROR:
			showDownloadDialog(config, updateMessage);
			break;
		case STATE_SHOW_DOWNLOAD_DONE:
			showInstallCompleteDialog(config, updateMessage);
			break;
		case STATE_NONE:
			break;
		case STATE_SHOW_SDCARD:
			showDownloadDoneDialog(config, updateMessage);
			break;
		case STATE_SHOW_INSTALL_FAILED:
			showInstallPrompt(config);
			break;
		default:
			return;
		}
		// Recorded after the show call, so the cancel prompt can return to the screen that was
		// current before it.
		previousState = currentState;
		currentState = state;
	}

	/**
	 * Maps three stat slots onto event keys; apkExist and downApk share one key.
	 */
	private void configureAdStats(NineGameStatConfig statConfig) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("apkExist", "st_update_ad_down_c");
		map.put("apkInstall", "st_update_ad_install_c");
		map.put("downApk", "st_update_ad_down_c");
		statConfig.setStatKeys(map);
	}

	/**
	 * Opened for STATE_SHOW_INSTALL_FAILED with the createDownloadSucc dialog; click code 2
	 * records two events and installs apkPath, which must already be set.
	 */
	private void showInstallPrompt(UpdateGameDialogConfig config) {
		if (config == null) {
			config = loadDownloadSuccessConfig(forceUpdate);
		}

		showDialog(UpdateGameDialogConfig.createDownloadSucc(forceUpdate), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					EventTracker.track("st_9game_downloading_c");
					EventTracker.track("st_9game_install_e");
					ApkInstaller.install(apkPath);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shows config in two hops: a post to the main looper asks SdkViewController for an Activity,
	 * then the callback posts to SdkConfig.UiHandler to create or update the dialog. The stored
	 * Activity is what broadcastProgress later sends through.
	 */
	private void showDialog(final UpdateGameDialogConfig config,
			final DialogInterface.OnClickListener clickListener) {
		Callback<Activity> callback = new Callback<Activity>() {
			@Override
			public void callback(Integer statusCode, Activity data) {
				handleActivity(statusCode, data);
			}

			void handleActivity(Integer statusCode, final Activity activity) {
				SdkViewController.getInstance().retain();
				UpdateGameManager.this.activity = activity;
				SdkConfig.UiHandler.post(new Runnable() {

					@Override
					public void run() {
						// Dialog and key listener are set up once; later calls swap only the
						// config and click listener without calling show again.
						if (updateDialog == null) {
							updateDialog = new UpdateGameDialog(activity);
							updateDialog
									.setOnKeyListener(new DialogInterface.OnKeyListener() {
										@Override
										public boolean onKey(
												DialogInterface dialog,
												int keyCode, KeyEvent event) {
											boolean result = true;
											// Only ACTION_UP of BACK is consumed; other events
											// return false. On the cancel screen it returns to
											// previousState, otherwise it opens the cancel prompt
											// matching the downloading flag.
											if (event.getAction() == KeyEvent.ACTION_UP
													&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
												if (currentState == STATE_SHOW_CANCEL) {
													// 返回该界面的前一个
													changeState(previousState,
															dialogConfig);
												} else if (downloading) {
													showCancelWhileDownloading();
												} else {
													showCancelPrompt();
												}
											} else {
												result = false;
											}
											return result;
										}
									});
							updateDialog.applyConfig(config, clickListener);
							updateDialog.show();
						} else {
							updateDialog.applyConfig(config, clickListener);
						}//else
						SdkViewController.getInstance().release();
					}//run
				});
			}
		};
		// Posting to the main looper lets callers on any thread, such as the download listeners,
		// reach requestActivity on the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				//请求Activity，拿到后再显示对话框
				SdkViewController.getInstance().requestActivity(callback);
			}
		});
	}

	/**
	 * Entry screen of startUpdate: wraps message, defaults to the new-version config and applies
	 * styleDownload. Code 2 starts the background download and calls showInstallCompleteDialog
	 * directly, so currentState stays STATE_SHOW_ERROR.
	 */
	private void showDownloadDialog(UpdateGameDialogConfig config,
									String message) {
		message = wrapAsAdvXml(message);
		if (config == null) {
			config = loadNewVersionConfig(forceUpdate, message);
		}
		// Set even on a passed-in config, so a config reused from dialogConfig still shows the
		// current message.
		config.exContentLayoutConfig.source = message;
		config = UpdateGameDialogConfig.styleDownload(config);

		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					EventTracker.track("st_9game_downpage_c");
					startDownloadThread();
					showInstallCompleteDialog(null, updateMessage);
					break;
				default:
					break;
				}
			}
		};

		showDialog(config, clickListener);
	}

	/**
	 * Overlays configPath's JSON on the base config; a missing or unparsable file drops its cache
	 * entry and uses createGeneric.
	 */
	private UpdateGameDialogConfig loadDialogConfig(boolean needForce,
			String configPath) {
		JSONObject json = readConfigJson(configPath);
		UpdateGameDialogConfig dialogConfig = loadUpdateDialogConfig(needForce);
		UpdateGameDialogConfig newConfig = json != null ? (UpdateGameDialogConfig) dialogConfig
				.parseJson(json, dialogConfig) : null;
		if (json != null && newConfig != null) {
			// Button text "A||B" keeps A for a forced update and B otherwise; text with no "||" or
			// with two is left as is, and since split drops trailing empties "A||" also stays
			// unchanged.
			String mainBtnTexts[] = dialogConfig.mainBtnConfig.text.split("\\|\\|");
			if (mainBtnTexts.length == 2) {
				dialogConfig.mainBtnConfig.text = needForce ? mainBtnTexts[0] : mainBtnTexts[1];
			}

			dialogConfig.resolutionAdapt();
		} else {
			configCache.remove(configPath);
			dialogConfig = UpdateGameDialogConfig.createGeneric(needForce);
		}//else

		return dialogConfig;
	}

	/**
	 * Opened for STATE_SHOW_INSTALL, after a cached APK is found or installListener finishes
	 * without downloading set; code 2 installs apkPath.
	 */
	private void showInstallSuccessDialog(UpdateGameDialogConfig config) {
		if (config == null) {
			config = loadDownloadSuccessConfig(forceUpdate);
		}
		showDialog(UpdateGameDialogConfig.createDownloadSucc(forceUpdate), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					EventTracker.track("st_9game_install_e");
					ApkInstaller.install(apkPath);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Screen shown while the background download runs, defaulting to the ad config. Code 2 stops
	 * the tasks without ending the run and calls showDownloadDoneDialog, whose code 2 restarts the
	 * download, so the two screens alternate.
	 */
	private void showInstallCompleteDialog(UpdateGameDialogConfig config,
			String message) {
		message = wrapAsAdvXml(message);
		if (config == null) {
			config = loadAdDialogConfig(forceUpdate);
		}
		config.exContentLayoutConfig.source = message;
		config = UpdateGameDialogConfig.styleInstallComplete(config);
		showDialog(config, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					stopTasks();
					showDownloadDoneDialog(null, installDoneMessage);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Confirmation for STATE_SHOW_CANCEL built from createUpdateLater: code 2 closes the dialog
	 * and ends the run through cancelTasks, code 3 redraws the screen that came before the prompt.
	 */
	private void showCancelDownloadDialog(UpdateGameDialogConfig config) {
		if (config == null) {
			config = loadDialogConfig(forceUpdate, updateLaterConfigPath);
		}

		UpdateGameDialogConfig dialogConfig = UpdateGameDialogConfig.createUpdateLater(forceUpdate);
		showDialog(dialogConfig, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 2:
								// Both cancel events are recorded only while downloading is true.
								if(downloading) {
									EventTracker.track("st_9game_dowloading_cancle_y_c");
								}
								dialog.dismiss();
								cancelTasks();
								break;
							case 3:
								if(downloading) {
									EventTracker.track("st_9game_dowloading_cancle_n_c");
								}
								//返回该界面的前一个
								changeState(previousState, UpdateGameManager.this.dialogConfig);
								break;
							default:
								break;
						}
					}
				}
		);
	}

	/**
	 * Mapped to STATE_SHOW_SDCARD and also called directly from showInstallCompleteDialog; code 2
	 * restarts startDownloadThread and returns to the install-complete screen.
	 */
	private void showDownloadDoneDialog(UpdateGameDialogConfig config,
			String message) {
		message = wrapAsAdvXml(message);
		if (config == null) {
			config = loadAdDialogConfig(forceUpdate);
		}
		config.exContentLayoutConfig.source = message;
		config = UpdateGameDialogConfig.styleDownloadDone(config);
		showDialog(config, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					startDownloadThread();
					showInstallCompleteDialog(null, installDoneMessage);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Base config every loader starts from: updateGameDialog.json parsed into a new
	 * UpdateGameDialogConfig, or createDefault(needForce) when the file is missing or parseJson
	 * returns null.
	 */
	private UpdateGameDialogConfig loadUpdateDialogConfig(boolean needForce) {
		JSONObject json = readConfigJson(updateDialogConfigPath);
		UpdateGameDialogConfig dialogConfig = null;
		UpdateGameDialogConfig newConfig = null;
		if (json != null) {
			dialogConfig = new UpdateGameDialogConfig();
			newConfig = (UpdateGameDialogConfig) dialogConfig.parseJson(json,
					dialogConfig);
		}

		if (json == null || newConfig == null) {
			configCache.remove(updateDialogConfigPath);
			dialogConfig = UpdateGameDialogConfig.createDefault(needForce);
		}

		return dialogConfig;
	}

	/**
	 * 通过url在下载文件夹中找到已缓存的apk
	 * 文件名格式为：url的md5_文件大小.apk
	 * @param url apk的下载地址
	 * @return 找到的文件名，找不到时返回空串
	 */
	public static String findCachedApk(String url) {
		// A cached file counts only if its name is "<md5 of url>_<size>.apk" and the size equals
		// the file's real length, so a partly written file is skipped; with md5Hex(url) "ab12",
		// "ab12_5000.apk" matches only at 5000 bytes.
		String urlMd5 = SecurityUtil.md5Hex(url);
		File storeFolder = new File(DownloadConfig.DOWNLOAD_DIR);
		String fileName = "";

		if (storeFolder.exists()) {
			File[] fileList = storeFolder.listFiles();

			// listFiles gives null when the folder cannot be listed; that case and an empty folder
			// both yield "".
			if (fileList == null || fileList.length == 0) {
				return "";
			}

			Pattern pattern = Pattern.compile("^([a-zA-Z0-9]+)_([0-9]+)\\.apk$");
			Matcher m = null;
			for (File file : fileList) {
				fileName = file.getName();
				m = pattern.matcher(fileName);
				if (m.find() && m.groupCount() >= 2) {
					String md5 = m.group(1);
					String expectedSize = m.group(2);

					if (StringUtil.isEqual(md5, urlMd5)
							&& StringUtil.isEqual(expectedSize, "" + file.length())) {
						return fileName;
					}
				}//if
			}//for
		}//if

		return "";
	}

	/**
	 * Retry screen (STATE_SHOW_RETRY): code 2 ends the run; code 3 restarts the background
	 * download when downloading is true, or repeats startInstallOrDownload, but only if an SD card
	 * is present; other codes open the matching cancel prompt.
	 */
	private void showStartDialog(UpdateGameDialogConfig config) {
		if (config == null) {
			config = loadExceptionDialogConfig(forceUpdate);
		}
		showDialog(config, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					dialog.dismiss();
					cancelTasks();
					break;
				case 3:
					if (EnvUtil.isSdCardAvailable()) {
						if (downloading) {
							startDownloadThread();
							showInstallCompleteDialog(null, updateMessage);
						} else {
							startInstallOrDownload();
						}
					} else {
						AssetsProvider.showToast("未发现SD卡");
					}
					break;
				default:
					if (downloading) {
						showCancelWhileDownloading();
					} else {
						showCancelPrompt();
					}
					break;
				}
			}
		});
	}

	/**
	 * Opening screen of showInitialUpdate: code 2 installs a cached APK or downloads the update,
	 * code 3 runs openDownloadPage, others ask for cancel confirmation.
	 */
	private void showNewVersionDialog(UpdateGameDialogConfig config,
			String message) {
		message = wrapAsAdvXml(message);
		if (config == null) {
			config = loadNewVersionConfig(forceUpdate, message);
		}
		config.exContentLayoutConfig.source = message;
		UpdateGameDialogConfig.styleNewVersion(config);
		showDialog(config, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					startInstallOrDownload();
					break;
				case 3:
					openDownloadPage();
					break;
				default:
					showCancelPrompt();
					break;
				}
			}
		});
	}

	/**
	 * 返回是否已取消更新
	 * */
	public static boolean isCancelled() {
		return sUpdateCancelled;
	}

	/**
	 * Same overlay and "A||B" button rule as loadDialogConfig, fixed to the browser config file,
	 * with createGeneric as fallback.
	 */
	private UpdateGameDialogConfig loadBrowserDialogConfig(boolean needForce) {
		JSONObject json = readConfigJson(browserConfigPath);
		UpdateGameDialogConfig dialogConfig = loadUpdateDialogConfig(needForce);
		UpdateGameDialogConfig newConfig = json != null ? (UpdateGameDialogConfig) dialogConfig
				.parseJson(json, dialogConfig) : null;
		if (json != null && newConfig != null) {
			String mainBtnTexts[] = dialogConfig.mainBtnConfig.text.split("\\|\\|");
			if (mainBtnTexts.length == 2) {
				dialogConfig.mainBtnConfig.text = needForce ? mainBtnTexts[0] : mainBtnTexts[1];
			}
			dialogConfig.resolutionAdapt();
		} else {
			configCache.remove(browserConfigPath);
			dialogConfig = UpdateGameDialogConfig.createGeneric(needForce);
		}//else

		return dialogConfig;
	}

	/**
	 * Puts each line in a <text> node inside <adv>: "a\nb" gives
	 * <adv><text>a</text><text>b</text></adv> and "" gives <adv><text></text></adv>. text must not
	 * be null, so updateMessage must be set before any screen that wraps it.
	 */
	private String wrapAsAdvXml(String text) {
		StringBuffer tempBuffer = new StringBuffer();
		tempBuffer.append("<adv>");
		for (String node : text.split("\n")) {
			tempBuffer.append("<text>").append(node).append("</text>");
		}
		tempBuffer.append("</adv>");
		text = tempBuffer.toString();
		return text;
	}

	/**
	 * When canDownload is false nothing happens and the current dialog stays.
	 */
	private void openDownloadPage() {
		if (NineGameDownloadChecker.getInstance().canDownload()) {
			EventTracker.track("st_9game_downpage_c");
			startDownloadThread();
			showInstallCompleteDialog(null, installDoneMessage);
		}
	}

	/**
	 * Always enters STATE_SHOW_RETRY; while downloading, a non-null config gets a hidden logo, a
	 * plain title and retry button texts, and a null config lets showStartDialog load the
	 * exception config.
	 */
	private void showErrorDialog(UpdateGameDialogConfig config) {
		if (downloading && config != null) {
			config.logoConfig.visibile = false;
			config.titleConfig.leftMargin = 24;
			config.titleConfig.text = "提示";
			config.mainBtnConfig.text = "稍候再试";
			config.assistBtnConfig.text = "立即重试";
		}

		changeState(STATE_SHOW_RETRY, config);
	}

	/**
	 * Opened for STATE_DOWNLOADING while the update DownloadTask runs; code 2 stops the tasks and
	 * goes to the install prompt with an empty message, whose code 2 starts startInstallOrDownload
	 * again.
	 */
	private void showRetryDialog(UpdateGameDialogConfig config, String message) {
		message = wrapAsAdvXml(message);
		if (config == null) {
			config = loadAdDialogConfig(forceUpdate);
		}
		config.exContentLayoutConfig.source = message;
		config = UpdateGameDialogConfig.styleRetry(config);
		showDialog(config, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					stopTasks();
					showInstallPromptWithMessage(null, "");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Fills the extra content from AdvertisementManager; with no ad source the content area and
	 * both buttons are hidden. Callers replace source with their message but keep these visibility
	 * flags.
	 */
	private UpdateGameDialogConfig loadAdDialogConfig(boolean needForce) {
		JSONObject json = readConfigJson(downloadManagerConfigPath);
		UpdateGameDialogConfig dialogConfig = loadUpdateDialogConfig(needForce);
		UpdateGameDialogConfig newConfig = json != null ? (UpdateGameDialogConfig) dialogConfig
				.parseJson(json, dialogConfig) : null;
		if (json != null && newConfig != null) {
			dialogConfig.exContentLayoutConfig.visibile = true;
			dialogConfig.exContentLayoutConfig.source = AdvertisementManager
					.getAdSource();

			if (StringUtil.isEmpty(dialogConfig.exContentLayoutConfig.source)) {
				dialogConfig.exContentLayoutConfig.visibile = false;
				dialogConfig.mainBtnConfig.visibile = false;
				dialogConfig.assistBtnConfig.visibile = false;
			}
			dialogConfig.resolutionAdapt();
		} else {
			configCache.remove(downloadManagerConfigPath);
			dialogConfig = UpdateGameDialogConfig.createByDownloadManager(needForce);
		}//else

		return dialogConfig;
	}

	/**
	 * 读取配置json
	 * 读到后存入configcache，下次直接从缓存中获得
	 * */
	private JSONObject readConfigJson(String path) {
		// A cached path is served from memory until a loader removes it; a null load is not
		// cached, so a missing file is tried again on each call.
		JSONObject configJson = null;
		if (configCache.containsKey(path)) {
			configJson = configCache.get(path);
		} else {
			configJson = loadJsonConfig(path);
			if (configJson != null) {
				configCache.put(path, configJson);
			}
		}
		return configJson;
	}

	// 完全取消整个更新过程
	private void cancelTasks() {

		//当取消了之后，全局的静态下载状态值改变
		sUpdateCancelled = true;

		// Unlike stopTasks this ends the run: with forceUpdate the process exits, otherwise
		// resultCallback, if set, gets -2 and an empty string.
		DownloadManager downloadManager = DownloadManager.getInstance();
		if (installTaskId != -1) {
			downloadManager.cancel(installTaskId);
		}

		if (downloadTaskId != -1) {
			downloadManager.cancel(downloadTaskId);
		}
		//强制更新时直接退出，否则回调取消结果
		if (forceUpdate) {
			EnvUtil.exit("", 1, false, false);
		} else if (resultCallback != null) {
			resultCallback.callback(-2, "");
		}
	}

	/**
	 * Opened for STATE_SHOW_PROMPT and from showRetryDialog; code 2 calls startInstallOrDownload,
	 * then shows the retry screen with an empty message.
	 */
	private void showInstallPromptWithMessage(UpdateGameDialogConfig config,
			String message) {
		message = wrapAsAdvXml(message);
		if (config == null) {
			config = loadAdDialogConfig(forceUpdate);
		}

		config.exContentLayoutConfig.source = message;
		config = UpdateGameDialogConfig.styleInstallPrompt(config);
		showDialog(config, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					startInstallOrDownload();
					showRetryDialog(null, "");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Same overlay and "A||B" rule as loadDialogConfig on updateGameException.json, with
	 * createException as fallback; it backs the error and retry screens.
	 */
	private UpdateGameDialogConfig loadExceptionDialogConfig(boolean needForce) {
		JSONObject json = readConfigJson(exceptionConfigPath);
		UpdateGameDialogConfig dialogConfig = loadUpdateDialogConfig(needForce);
		UpdateGameDialogConfig newConfig = json != null ? (UpdateGameDialogConfig) dialogConfig
				.parseJson(json, dialogConfig) : null;
		if (json != null && newConfig != null) {
			String mainBtnTexts[] = dialogConfig.mainBtnConfig.text.split("\\|\\|");
			if (mainBtnTexts.length == 2) {
				dialogConfig.mainBtnConfig.text = needForce ? mainBtnTexts[0] : mainBtnTexts[1];
			}
			dialogConfig.resolutionAdapt();
		} else {
			configCache.remove(exceptionConfigPath);
			dialogConfig = UpdateGameDialogConfig.createException(needForce);
		}//else

		return dialogConfig;
	}

	//当下载结束后，相应的处理
	private void onDownloadFinished() {
		// Called from both listeners' onSuccess after apkPath is set; with downloading true it
		// wraps updateMessage in the cache-success config and enters STATE_SHOW_INSTALL_FAILED,
		// otherwise STATE_SHOW_INSTALL.
		if (downloading) {
			UpdateGameDialogConfig config = loadCacheSuccessDialogConfig(forceUpdate);
			String message = wrapAsAdvXml(updateMessage);
			config.exContentLayoutConfig.source = message;
			config = UpdateGameDialogConfig.styleCacheSucc(config);
			changeState(STATE_SHOW_INSTALL_FAILED, config);
		} else {
			changeState(STATE_SHOW_INSTALL, null);
		}
	}

	/**
	 * Overlay of updateGameDownloadSucc.json with no button split; createDownloadSucc is the
	 * fallback.
	 */
	private UpdateGameDialogConfig loadDownloadSuccessConfig(boolean needForce) {
		JSONObject json = readConfigJson(downloadSuccessConfigPath);
		UpdateGameDialogConfig dialogConfig = loadUpdateDialogConfig(needForce);
		UpdateGameDialogConfig newConfig = json != null ? (UpdateGameDialogConfig) dialogConfig
				.parseJson(json, dialogConfig) : null;
		if (json != null && newConfig != null) {
			dialogConfig.resolutionAdapt();
		} else {
			configCache.remove(downloadSuccessConfigPath);
			dialogConfig = UpdateGameDialogConfig.createDownloadSucc(needForce);
		}//else

		return dialogConfig;
	}

	// 停止当前的下载任务，但是不结束整个更新过程
	private void stopTasks() {
		// Sets the flag and cancels known tasks like cancelTasks, but neither exits nor calls
		// resultCallback, so the flow can restart from the dialog.
		sUpdateCancelled = true;
		DownloadManager downloadManager = DownloadManager.getInstance();

		if (installTaskId != -1) {
			downloadManager.cancel(installTaskId);
		}

		if (downloadTaskId != -1) {
			downloadManager.cancel(downloadTaskId);
		}
	}

	/**
	 * A cache hit becomes apkPath and shows STATE_SHOW_INSTALL; otherwise, with an SD card, it
	 * enters STATE_DOWNLOADING and runs a DownloadTask for downloadUrl on a new thread reporting
	 * to installListener; without one it shows the error screen.
	 */
	private void startInstallOrDownload() {
		String apkDownloadUrl = findCachedApk(downloadUrl);
		if (StringUtil.isEmpty(apkDownloadUrl)
				&& updateTask != null
				&& updateTask.url.equals(downloadUrl)) {
			apkDownloadUrl = findCachedApk(updateTask.url);
		}

		//下载好的apk若是存在，那么就将存在的apk进行安装
		if (StringUtil.isNotEmpty(apkDownloadUrl)) {
			UpdateGameDialogConfig config = loadCacheSuccessDialogConfig(forceUpdate);
			apkPath = DownloadConfig.DOWNLOAD_DIR + File.separator
					+ apkDownloadUrl;
			changeState(STATE_SHOW_INSTALL, config);
		} else {
			//没有找到apk，则开始下载
			if (EnvUtil.isSdCardAvailable()) {
				changeState(STATE_DOWNLOADING, null);
				new Thread() {
					@Override
					public void run() {
						DownloadTask task = new DownloadTask();
						task.setListener(installListener);
						task.setUpdateTask(updateTask, 0);
						task.start(downloadUrl, DownloadConfig.DOWNLOAD_DIR, DownloadConfig.DOWNLOAD_OPTION);
					}
				}.start();
			} else {
				showErrorDialog((UpdateGameDialogConfig) null);
			}//else
		}//else
	}

	/**
	 * Runs NineGameDownloader on a new thread reporting to downloadListener; without an SD card it
	 * shows the exception screen instead.
	 */
	private void startDownloadThread() {
		if (EnvUtil.isSdCardAvailable()) {
			Thread t = new Thread() {
				@Override
				public void run() {
					EventTracker.track("st_9game_downloading_p");
					int appId = -1;
					String channelId = "1";
					if (updateJson != null) {
						// With no updateJson or missing keys the downloader gets appId -1 and
						// channel "1".
						appId = updateJson.optInt("tarVer", -1);
						channelId = updateJson.optString("scene", "1");
					}
					NineGameDownloader downloader = new NineGameDownloader(appId, false, channelId);
					downloader.setListener(downloadListener);
					downloader.start();
				}
			};
			t.start();
		} else {
			showErrorDialog(loadExceptionDialogConfig(forceUpdate));
		}
	}

	/**
	 * Listener for the update APK download from startInstallOrDownload: success stores the path,
	 * moves the dialog on and starts the installer; failure shows the error code's message on the
	 * retry screen.
	 */
	private final DownloadListener2 installListener = new DownloadListener2() {
		@Override
		public void onStart(long task) {
		}

		@Override
		public void onStop(long task) {
		}

		@Override
		public void onSuccess(long task, String resPath) {
			apkPath = resPath;
			onDownloadFinished();
			ApkInstaller.install(apkPath);
		}

		@Override
		public void onProgress(long task, int percent) {
			installTaskId = task;
			broadcastProgress(percent);
		}

		@Override
		public void onFail(long task, int errorCode) {
			UpdateGameDialogConfig config = loadExceptionDialogConfig(forceUpdate);
			String errorMessage = ErrorCodes.getInstance().getMessage(errorCode);
			// The error text goes into the markup as one text node, not through wrapAsAdvXml.
			config.exContentLayoutConfig.source = String.format(
					"<adv><text>%s</text></adv>", errorMessage);
			showErrorDialog(config);
		}

		@Override
		public void onFinish(boolean isSuccess,long task,int ErrorCode) {

		}
	};

	/**
	 * A null config makes showCancelDownloadDialog load its own.
	 */
	private void showCancelPrompt() {
		changeState(STATE_SHOW_CANCEL, null);
	}

	/**
	 * Downloading variant of the cancel prompt: loads gameCenterClose.json, hides the logo and
	 * sets a plain title before entering STATE_SHOW_CANCEL, then records the prompt event.
	 */
	private void showCancelWhileDownloading() {
		UpdateGameDialogConfig config = loadDialogConfig(forceUpdate, closeConfigPath);
		config.logoConfig.visibile = false;
		config.titleConfig.text = "提示";
		config.titleConfig.leftMargin = 24;
		changeState(STATE_SHOW_CANCEL, config);
		EventTracker.track("st_9game_dowloading_cancle_p");
	}

	/**
	 * Listener for the download from startDownloadThread: success writes a channel id into the
	 * file and only then listens for installs and starts the installer.
	 */
	private final DownloadListener2 downloadListener = new DownloadListener2() {

		@Override
		public void onStart(long task) {
			EventTracker.track("st_update_ad_down_c");
			EventTracker.track("st_9game_download_e");
		}

		@Override
		public void onStop(long task) {
		}

		@Override
		public void onSuccess(long task, String resPath) {
			// A success without a path goes through onFail with code -1, the same handling as a
			// failed download.
			if (resPath == null) {
				SdkLogger.error(logTag, "onSuccess","异常:下载成功,但缺少文件路劲");
				onFail(task, -1);
				return;
			}
			apkPath = resPath;
			onDownloadFinished();

			// 给安装包写入渠道号，成功后监听安装广播并开始安装
			String channelId = NineGameDefaults.defaultChannelId;
			if (updateJson != null) {
				// Falls back to NineGameDefaults.defaultChannelId when updateJson is null or lacks
				// the key.
				channelId = updateJson.optString("channelId", NineGameDefaults.defaultChannelId);
			}
			NineGameInstaller installer = new NineGameInstaller();
			boolean changeChannel = installer.writeChannel(new File(resPath), channelId, true);
			if (changeChannel) {
				// Registered before install starts so the ACTION_PACKAGE_ADDED broadcast for this
				// install can reach the receiver.
				registerPackageReceiver();
				ApkInstaller.install(apkPath);
			} else {
				SdkLogger.error(logTag, "onSuccess","修改渠道失败");
			}
		}

		@Override
		public void onProgress(long task, int percent) {
			// Until the first progress call downloadTaskId is -1, and cancelTasks and stopTasks
			// skip it.
			downloadTaskId = task;
			broadcastProgress(percent);
		}

		@Override
		public void onFail(long task, int errorCode) {
			// Codes ErrorCodes.CANCELLED and 30003 are ignored with no dialog; any other code
			// shows its message on the retry screen.
			if (errorCode == ErrorCodes.CANCELLED
					|| errorCode == 30003) {

			} else {
				UpdateGameDialogConfig config = loadExceptionDialogConfig(forceUpdate);
				String errorMessage = ErrorCodes.getInstance().getMessage(errorCode);
				config.exContentLayoutConfig.source = String.format(
						"<adv><text>%s</text></adv>", errorMessage);
				showErrorDialog(config);
			}
		}

		@Override
		public void onFinish(boolean isSuccess,long task,int ErrorCode) {

		}
	};

	/**
	 * Overlay of updateGameCacheSucc.json with createCacheSucc as fallback; used on a cache hit
	 * and after a finished download.
	 */
	public UpdateGameDialogConfig loadCacheSuccessDialogConfig(
			boolean needForce) {
		JSONObject json = readConfigJson(cacheSuccessConfigPath);
		UpdateGameDialogConfig dialogConfig = loadUpdateDialogConfig(needForce);
		UpdateGameDialogConfig newConfig = json != null ? (UpdateGameDialogConfig) dialogConfig
				.parseJson(json, dialogConfig) : null;
		if (json != null && newConfig != null) {
			dialogConfig.resolutionAdapt();
		} else {
			configCache.remove(cacheSuccessConfigPath);
			dialogConfig = UpdateGameDialogConfig.createCacheSucc(needForce);
		}//else

		return dialogConfig;
	}

	public void registerPackageReceiver() {
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		receiverFilter.addDataScheme("package");
		// ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs the package
		// scheme to match them.
		SdkConfig.appContext.registerReceiver(packageAddedReceiver, receiverFilter);
	}

	/**
	 * Sends the percent as int extra "rate"; nothing is sent until showDialog has received an
	 * Activity.
	 */
	public void broadcastProgress(int currentRate) {
		if (activity != null) {
			Intent intent = new Intent();
			intent.setAction("cn.uc.gamesdk.lib.util.net.updaterate");
			intent.putExtra("rate", currentRate);
			activity.sendBroadcast(intent);
		}
	}

	public void setUpdateTask(UpdateTask updateTask) {
		this.updateTask = updateTask;
	}

	public void setResultCallback(Callback<String> resultCallback) {
		this.resultCallback = resultCallback;
	}

	/**
	 * 设置下载地址
	 * */
	public void setDownloadUrl(String downloadUrl) {
		// Used as the md5 key in findCachedApk and as the DownloadTask URL, so it must be set
		// before startInstallOrDownload runs.
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 开始更新，显示下载页
	 * */
	public void startUpdate(JSONObject updateJson) {
		// Clears the cancel flag, keeps updateJson for the later download and launch, and enters
		// STATE_SHOW_ERROR, which opens showDownloadDialog.
		sUpdateCancelled = false;
		this.updateJson = updateJson;
		EventTracker.track("st_9game_downpage_p");
		changeState(STATE_SHOW_ERROR, null);
	}

	/**
	 * 注销安装广播接收器
	 * */
	public void unregisterPackageReceiver() {
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver not
		// registered, so call it only after registerPackageReceiver and not after the receiver has
		// unregistered itself.
		if (packageAddedReceiver != null) {
			SdkConfig.appContext.unregisterReceiver(packageAddedReceiver);
		}
	}

	/**
	 * 设置更新提示信息
	 * */
	public void setUpdateMessage(String updateMessage) {
		// An empty message becomes a two-line default; its \n makes wrapAsAdvXml emit two text
		// nodes.
		if (StringUtil.isEmpty(updateMessage)) {
			this.updateMessage = "更新雷达发现：\n最新版本就在前方，小伙伴们赶快更新吧！";
		} else {
			this.updateMessage = updateMessage;
		}
	}

	/**
	 * Selects the A half of "A||B" button texts and the forced defaults, and makes cancelTasks
	 * exit instead of calling back.
	 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/**
	 * Starts at the new-version screen; unlike startUpdate it leaves updateJson untouched.
	 */
	public void showInitialUpdate() {
		//开始更新，状态重新恢复为false
		sUpdateCancelled = false;
		changeState(STATE_SHOW_UPDATE, null);
	}

	/**
	 * The only writer of downloading, which switches the back key, retry, error text and finish
	 * handling to their downloading variants.
	 */
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}
}
