/*
 * Handles the init command: call lets it through CallGuard, then doInit runs on a new thread and
 * call returns null at once. doInit registers a wrapper init listener and reads an optional debug
 * ini file. It copies the Bundle's log level, orientation, game parameters and debug settings into
 * the static SdkConfig, UIStyleConfig, HostConfig and RexConfCtrl fields, then resolves the
 * channel id. It stops early if public-key verification fails (-100) or the client version check
 * fails (a restart dialog, no result). Otherwise it starts event tracking and runs startup checks,
 * whose callback calls InitManager.init; the wrapper later binds the activity on success and
 * releases the SDK view.
 */
package cn.uc.gamesdk.core.commander;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.dexloader.ThreadPool;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.commander.check.CallGuard;
import cn.uc.gamesdk.core.config.InitManager;
import cn.uc.gamesdk.core.config.SystemConfigCtrl;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.common.UIStyleConfig;
import cn.uc.gamesdk.core.notice.NoticeCtrl;
import cn.uc.gamesdk.core.notice.NoticeDialog;
import cn.uc.gamesdk.core.notice.NoticeDialogConfig;
import cn.uc.gamesdk.core.notice.NoticeManager;
import cn.uc.gamesdk.core.rexconf.RexConfCtrl;
import cn.uc.gamesdk.core.startup.StartupChecker;
import cn.uc.gamesdk.core.stat.record.StatRecorder;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.stat.step.CallStepReporter;
import cn.uc.gamesdk.core.view.ActivityBinder;
import cn.uc.gamesdk.core.view.ActivityWatcher;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.ICall;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.channel.ChannelReader;
import cn.uc.gamesdk.lib.channel.ChannelStore;
import cn.uc.gamesdk.lib.collection.FeatureSwitch;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.UCLogLevel;
import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.consts.UCOrientation;
import cn.uc.gamesdk.lib.info.GameParamInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.sdk.common.HostConfig;
import cn.uc.gamesdk.lib.sharedobject.SharedObjectManager;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.security.CodecUtil;
import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.lib.util.security.key.PublicKeyVerifier;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * SDK初始化流程
 */
public class InitCommander implements ICall {
	private static final String TAG = "InitCommander";

	/**
	 * Runs doInit on a fresh thread, so the caller learns the outcome only through its listener,
	 * never through the returned Bundle.
	 */
	private void startInitAsync(final Bundle data,
			final UCCallbackListener<?> listener, final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doInit(data, listener, activity);
			}
		}).start();
	}

	/**
	 * Asks SdkViewController for an activity and starts StartupChecker with it unless it has
	 * already finished. If the checker is still running after start, the view controller is
	 * retained; the init wrapper's release() balances that.
	 */
	private synchronized void checkNoticesThenInit(final Callback<Boolean> callback) {
		// 给接口实现加锁
		SdkViewController.getInstance().requestActivity(
				new Callback<Activity>() {

					public void handleActivity(Integer resultCode, Activity activity) {
						StartupChecker startupChecker = StartupChecker.with(activity);
						// If the checker already finished, for example on a second init, nothing
						// is started and the callback is not invoked from here, so
						// InitManager.init does not run on this path.
						if (!startupChecker.isFinished())
						{
							startupChecker.start(callback);

							if (startupChecker.isRunning()) {
								SdkViewController.getInstance().retain();
							}
						}
					}
					
					@Override
					public void callback(Integer resultCode, Activity obj) {
						handleActivity(resultCode, obj);
					}
				});
	}
	/**
	 * 检查客户端版本
	 *
	 * @return 客户端版本是否有效
	 */
	private boolean checkClientVersion() {
		// A version key that differs from CommonConst.CLIENT_PARAM_KEY_VE disables RexConf and
		// shows a restart dialog. Returning false makes doInit stop without posting any init
		// result.
		if (!StringUtil.isEqual(RexConfCtrl.getVersionKey(), CommonConst.CLIENT_PARAM_KEY_VE)) {
			RexConfCtrl.setEnabled(false);

			SdkViewController.getInstance().requestActivity(
					new Callback<Activity>() {

						public void handleActivity(Integer resultCode, Activity activity) {
							// 显示“更新弹窗”并强制重启
							NoticeDialogConfig config = NoticeManager.getInstance().createDialogConfig();
							String hints = LoginWidgetManager
									.getString("hints");
							// Each dialog text falls back to a built-in default when its
							// LoginWidgetManager lookup returns an empty string.
							config.titleConfig.text = StringUtil.isEmpty(hints) ? "提示"
									: hints;
							String about = LoginWidgetManager
									.getString("force_reboot_content");
							config.contentConfig.text = StringUtil.isEmpty(about) ? "资源更新完成，点击重启游戏"
									: about;
							String confirm = LoginWidgetManager
									.getString("confirm");
							config.btnConfig.text = StringUtil
									.isEmpty(confirm) ? "确认" : confirm;
							config.btnConfig.visibile = true;
							((ButtonConfig) config.closeBtnConfig).visibile = false;
							final NoticeDialog dialog = new NoticeDialog(
									activity, config);
							// Outside touches don't dismiss the dialog and its close button is
							// hidden, so the confirm button, which ends the process with
							// System.exit(0), is the only way out.
							dialog.setCanceledOnTouchOutside(false);
							dialog.setConfirmListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									System.exit(0);
								}
							});

							dialog.show();
						}
						
						@Override
						public void callback(Integer resultCode, Activity obj) {
							handleActivity(resultCode, obj);
						}
					});

			return false;
		} 
		return true;
	}

	private void doInit(final Bundle data,
			final UCCallbackListener<?> listener, final Activity activity) {
		ThreadPool.init();

		// The caller's listener is cast unchecked to UCCallbackListener<String> and called without
		// a null check, so it must be non-null and accept a String message.
		final UCCallbackListener<String> initCallback = new UCCallbackListener<String>() {

			@Override
			public void callback(int code, String msg) {
				CallStepReporter.getInstance().report(CallStep.c_init);

				StatRecorder.getInstance().stop(101);

				// The activity is bound and watched only on code 0, but release() runs for every
				// code, undoing the retain taken while startup checks ran.
				if(code == 0) {
					ActivityBinder.getInstance().bind(activity);
					ActivityWatcher.getInstance().watch(activity);
				}
				// 初始化结束，不再占用SDK界面
				SdkViewController.getInstance().release();
					
				((UCCallbackListener<String>) listener).callback(code, msg);
			}
		};
		CallbackListeners.setInitListener(initCallback);
		if (data != null) {
			SharedObjectManager.init();
			StatRecorder.getInstance().start();
			
			File iniFile = null;
			int logLevel = 0;
			boolean isDebug = false;
			// The debug file is <base>/ucgamesdk/UC.ini, and its first line must read key+++value.
			// Debug is on when the md5 of the decoded value equals the md5 of the key. A line
			// without "+++" gives indexOf -1, substring throws, and the catch leaves isDebug
			// false; a missing file just skips the check.
			try {
				String path = FileUtil.getBasePath() + File.separator
						+ "ucgamesdk" + File.separator + "UC.ini";
				iniFile = new File(path);
				if (iniFile.exists()) {
					FileReader filereader = new FileReader(iniFile);
					BufferedReader reader = new BufferedReader(filereader);
					String str = null;
					str = reader.readLine();
					if (str != null) {
						// 匹配key字符串
						int index = str.indexOf("+++");
						String key = str.substring(0, index);
						String value = str.substring(index + "+++".length(),
								str.length());
						// 解密进行校验
						if (StringUtil.isNotEmpty(key)
								&& StringUtil.isNotEmpty(value)
								&& StringUtil.isEqual(
										SecurityUtil.md5Hex(
												CodecUtil.decode(value)),
										SecurityUtil.md5Hex(key))) {
							SdkLogger.logDebug(TAG, "init", "进入调试");
							isDebug = true;
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}// 如果不存在文件也可以，只是没法进入调试模式

			// Bundle.getInt yields 0 when the key is absent; a valid debug file overrides whatever
			// level was passed with the DEBUG ordinal.
			logLevel = data.getInt("logLevel");
			if (isDebug) {
				logLevel = UCLogLevel.DEBUG.ordinal();
			}

			int interfaceOrientation = data.getInt("orientation");
			boolean debugMode = data.getBoolean("debugMode");
			int loginFaceType = data.getInt("loginUISwitchByCp");

			if (debugMode) {
				SdkConfig.debugMode = true;
			} else {
				SdkConfig.debugMode = debugMode;
			}

			// 获取游戏参数
			Bundle gameParamInfoBundle = data.getBundle("gameParam");
			// gameParam and its nested debugConfig must be present: getBundle returns null when
			// absent, and the next call would throw on this worker thread before any init result
			// is posted.
			int cpId = gameParamInfoBundle.getInt("cpId");
			int gameId = gameParamInfoBundle.getInt("gameId");
			int serverId = gameParamInfoBundle.getInt("serverId");
			boolean enablePayHistory = gameParamInfoBundle
					.getBoolean("enablePayHistory");
			boolean enableUserChange = gameParamInfoBundle
					.getBoolean("enableUserChange");
			UIStyleConfig.orientation = UCOrientation.valueOf(interfaceOrientation);
			// 获取调试信息
			Bundle debugConfig = gameParamInfoBundle.getBundle("debugConfig");
			// rexInitEnable defaults to true when the key is missing.
			boolean rexInitEnable = debugConfig.getBoolean("rexInitEnable", true);
			String initRexConfigOption = debugConfig.getString("initRexConfigOption");
			String debugHost = debugConfig.getString("debugHost");

			// An empty debugHost keeps the default host; any other value replaces it.
			if(StringUtil.isEmpty(debugHost)){
				HostConfig.useDefaultHost();
			}else{
				HostConfig.setDebugHost(debugHost);
			}

			
			// A null or empty option is stored as "".
			SdkConfig.initRexConfigOption = StringUtil.isEmpty(initRexConfigOption)?"":initRexConfigOption;
			
			RexConfCtrl.rexInitEnable = rexInitEnable;
			
			FeatureSwitch fSwitch = new FeatureSwitch();
			fSwitch.setEnablePayHistory(enablePayHistory);
			fSwitch.setEnableUserChange(enableUserChange);

			GameParamInfo gameParam = new GameParamInfo();
			gameParam.setCpId(cpId);
			gameParam.setGameId(gameId);
			gameParam.setServerId(serverId);
			gameParam.setFeatureSwitch(fSwitch);
			SdkConfig.gameParams = gameParam;

			SdkConfig.paymentInfo = new PaymentInfo();

			UIStyleConfig.cpLoginFaceType = UCLoginFaceType.valueOf(loginFaceType);

			// 渠道id
			String channelId = ChannelReader.readChannelId(SdkConfig.appContext);
			SdkConfig.packageChannelId = channelId;
			// The packaged channel id is always kept in packageChannelId. If ChannelInfo's id is
			// valid, it wins. Otherwise ChannelStore.load() is tried: a non-empty stored id is
			// used, and an empty one makes the packaged id get saved and used. Example: invalid
			// ChannelInfo id and stored "x" gives channelId "x".
			String storedChannelId = ChannelInfo.getChannelId();
			if (!StringUtil.isValid(storedChannelId)
					&& StringUtil.isEmpty(storedChannelId = ChannelStore.load())) {
				ChannelStore.save(channelId);
			} else {
				channelId = storedChannelId;
			}
			SdkLogger.logDebug(TAG,
					"initSDK", "首选项，channelId="
							+ channelId);

			SdkConfig.channelId = channelId;

			SdkConfig.debugMode = debugMode;
			SdkConfig.gameParams = gameParam;

			// 更新日志等级
			SdkLogger.setLevel(UCLogLevel.fromValue(logLevel));
			SdkLogger.logTimed("init", "enter", "");
			SdkLogger.logTimed("lw.mobi.init.pv",
					"enter", "");
			SdkLogger.logTimed("lw.mobi.init.login",
					"enter", "");
			SdkLogger.logTimed("lw.uc.init.pv",
					"enter", "");
			SdkLogger.logTimed("lw.uc.init.login",
					"enter", "");

			SystemConfigCtrl.readSystemConfigFromLocal();

			PublicKeyVerifier verifier = PublicKeyVerifier.getInstance();
			// A failed verification posts -100 and returns, skipping the version check, the notice
			// manager, event tracking and startup checks.
			if (!verifier.verify()) {
				CallbackListeners
						.notifyInitResult(-100,
								"公钥更新失败");
				return;
			}

			// 版本检查
			if (!checkClientVersion()) {
				return;
			}

			EnvUtil.init(SdkConfig.appContext);

			NoticeManager.init();

			// 初始化事件上报
			EventTracker.init();

			EventTracker.trackEvent("LW_INIT");
			// The initstat switch is true for any nonzero init stat flag.
			SwitchConfig.putBoolean("initstat", ChannelInfo.getInitStatFlag() !=0);
			EventTracker.trackStage("st_init_begin");

			// InitManager.init runs only if the startup checker calls back; resultCode and result
			// are ignored.
			checkNoticesThenInit(new Callback<Boolean>() {
				public void handleBoolean(Integer resultCode, Boolean result) {
					InitManager.init();
				}
				
				@Override
				public void callback(Integer resultCode, Boolean obj) {
					handleBoolean(resultCode, obj);
				}
			});
		}else{
			// With null data, ThreadPool is already initialised and the wrapper already
			// registered, and -100 is reported through CallbackListeners.
			SdkLogger
			.logErrorDetail(
					TAG,
					"call",
					"CP API",
					"参数为null",
					null,
					2,
					"core_4.3.1");
			CallbackListeners
					.notifyInitResult(-100,
							"data参数为null");
		}

	}

	@Override
	public Bundle call(Commands command, Bundle data, Activity activity,
			UCCallbackListener<?> listener) {
		// When the guard refuses, nothing runs and the listener is never called; the return value
		// is null in both cases.
		if(CallGuard.allow("initSDK", "")){
			startInitAsync(data, listener, activity);
		}

		return null;
	}
}
