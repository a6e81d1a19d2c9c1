/*
 * Drives SDK start-up. init() checks free memory and external storage, lets only one run proceed
 * at a time through LOCK and initializing, queues the system.config request, then starts a worker
 * thread. That thread clears cached components if needed, resets loaded APK modules, starts local
 * resource setup on a second thread, dispatches queued swap tasks and resolves the channel and UI
 * resources. The resource thread sets resReady and the channel path sets channelChecked; each side
 * calls tryFinishInit, so whichever finishes last completes the run. Completion either calls
 * EnvUtil.exit after a resource download, or starts services and hides the notifier, whose hide
 * callback reports the result to the developer.
 */
package cn.uc.gamesdk.core.config;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import cn.uc.gamesdk.core.action.ActionHandler;
import cn.uc.gamesdk.core.antiaddiction.AntiAddictionHandler;
import cn.uc.gamesdk.core.antiaddiction.AntiAddictionManager;
import cn.uc.gamesdk.core.business.manager.ConfigManager;
import cn.uc.gamesdk.core.business.manager.TaskQueueManager;
import cn.uc.gamesdk.core.stat.step.CallStep;
import cn.uc.gamesdk.core.ui.LoadingDialog;
import cn.uc.gamesdk.core.notify.InitNotifier;
import cn.uc.gamesdk.core.resource.ApkResourceManager;
import cn.uc.gamesdk.core.resource.ResApkUpdateMgr;
import cn.uc.gamesdk.core.rexconf.ResourceChecker;
import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.core.resource2.ResourceUpdater;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.core.common.UIStyleConfig;
import cn.uc.gamesdk.core.service.ServiceManager;
import cn.uc.gamesdk.core.task.TaskDispatcher;
import cn.uc.gamesdk.core.updategame.CheckUpdatePatchTask;
import cn.uc.gamesdk.core.updategame.GameUpdateChecker;
import cn.uc.gamesdk.core.updategame.UpdateTask;
import cn.uc.gamesdk.core.updategame.UpdateTaskStore;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.dexloader.DexLoader;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.api.ApiRequestManager;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.api.domain.DomainPreparer;
import cn.uc.gamesdk.lib.api.domain.DomainResolver;
import cn.uc.gamesdk.lib.api.param.ChannelCheckParam;
import cn.uc.gamesdk.lib.api.param.GameCheckParam;
import cn.uc.gamesdk.lib.api.param.SystemConfigParam;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.db.dao.RexProjDao;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.consts.UCOrientation;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.LogUploader;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.rex.model.RexProject;
import cn.uc.gamesdk.lib.model.swap.SwapTask;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.channel.ChannelStore;
import cn.uc.gamesdk.lib.prefs.GameInfo;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.file.AssetCopier;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.pkg.PackageUtil;
import cn.uc.gamesdk.lib.util.res.ResInitializer;
import cn.uc.gamesdk.lib.util.res.ResVerifier;
import cn.uc.gamesdk.dexloader.LoaderFileCleaner;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

/**
 * 
 * 类名   : InitManager
 * 功能   : SDK的初始化管理类
 */
public class InitManager {
	private static final String TAG = InitManager.class.getSimpleName();
	/**
	 * Guards only the initializing flag. tryFinishInit is a synchronized static method and so
	 * locks the class, which is a different monitor.
	 */
	private static final Object LOCK = new Object();
	/** 标识是否正在进行初始化 */
	private static boolean initializing = false;
	
	/**
	 * Counts failures reported through the initChannelData callback and is reset to 0 on success.
	 * The first failure shows a retry prompt; from the second on, only a message is shown.
	 */
	private static int retryCount = 0;
	
	/** 标识是否有从服务器下载新的资源文件 */
	private static boolean resourceUpdated = false;
	/** 标识本地资源是否已初始化完毕 */
	private static boolean resReady = false;
	/** 标记渠道号是否检测完毕 */
	private static boolean channelChecked = false;
	/**软件列表*/
	public static List<String> appList;
	// 开始计时时间
	private static long startTime = 0;
	// 结束计时时间
	private static long endTime = 0;
	private static final String ODEX_DIR = "odex";
	private static final String JARS_DIR = "jars";
	private static final String EMPTY_TEXT = "";
	
	/**
	 * Built once when the class loads, from SdkConfig.context, so the context must already be set
	 * when InitManager is first touched. initChannelData deletes this directory after it copies
	 * and unzips resource jars.
	 */
	private static final String jarOdexPath = SdkConfig.context.getFilesDir()
			.getParent() + File.separator + EMPTY_TEXT + File.separator + JARS_DIR + File.separator + ODEX_DIR;
	
	/**
	 * 
	 *描述：通知开发者初始化结果
	 */
	private static void notifyInitResult() {

		// 通知开发者初始化结果
		// 初始化成功
		if (SdkConfig.initSuccess) {
			
			// Success path: tracks the event, reports code 0 with empty text to the developer
			// listener, then runs the action bound to the c_init call step.
			EventTracker.track("LW_INIT_SUCC");
			CallbackListeners.notifyInitResult(0, EMPTY_TEXT);
			ActionHandler.handle(CallStep.c_init.toString());
		} else {
			// 初始化失败时，通知开发者
			EventTracker.track("LW_INIT_FAIL");
			// Failure is reported as -100, the same code init uses for its early memory and
			// storage exits.
			CallbackListeners.notifyInitResult(-100, EMPTY_TEXT);
		}

		// The steps from here run after the result is reported, whether init succeeded or failed.
		SdkLogger.logDebug(TAG, "init", "");
		// 增加启动九游客户端后台服务的处理
		startNineGameService();
		// 检查资源更新
		ResourceUpdater.asyncUnzipResIfExist(null);
		ResApkUpdateMgr.getInstance().checkAllAsync();
		
		ConfigManager.getInstance().refresh();
		// Fires queued task type 101 once the config refresh has been requested.
		TaskQueueManager.getInstance().trigger(101);
		
		//检查安装游戏列表
		checkAppInstallList();
	}
	
	/**
	 * For each package name in appList, counts an installed or uninstall event. For example,
	 * appList ["a"] with "a" present counts "st_data_a_installed". A null or empty list does
	 * nothing, and empty entries are only logged.
	 */
	private static void checkAppInstallList(){
		if(appList==null||appList.size()<=0)
			return;
		
		for(int i=0;i<appList.size();i++){
			String appName = appList.get(i);
			if(StringUtil.isNotEmpty(appName)){
				if(PackageUtil.isInstalled(appName)){
					EventTracker.count(String.format("st_data_%s_installed", appName));
				}else{
					EventTracker.count(String.format("st_data_%s_uninstall", appName));
				}
			}else{
				SdkLogger.logDebug(TAG,"checkAppInstallList","下发了appList，但是值为空");
			}
			
		}

	}
	
	/**
	 * 
	 *描述：初始化
	 */
	public static void init() {
		// Entry point. It can be called again while a run is active; see the guard and the LOCK
		// check below.
		SdkLogger.logDebug(TAG, "init", "" + AssetsProvider.getStatus() + "");
		
		// 开始计时
		startTime = System.currentTimeMillis();

		InitNotifier a = InitNotifier.getInstance();
		// Memory is checked before anything else. This exit never sets initializing, so a later
		// call can start over.
		if (!AssetsProvider.hasEnoughMemory(2)) {
			if (a != null) {
				a.showMessage("手机内存不足，初始化失败");
				a.hide(700, null);
			}
			CallbackListeners.notifyInitResult(-100, "手机内存不足，初始化失败");
			return;
		}
		// 检测SD卡读写的权限
		File SDCardPath = Environment.getExternalStorageDirectory();
		String SDCardState = Environment.getExternalStorageState();
		// The storage check applies only when external storage is mounted and writable. Otherwise
		// it is skipped and init continues.
		if (SDCardState.equals(Environment.MEDIA_MOUNTED)
				&& SDCardPath.canWrite()) {

			if (!AssetsProvider.hasEnoughStorage(1)) {
				EventTracker.track("LW_INIT_FAIL_SDCARD");
				if (a != null) {
					a.showMessage(EMPTY_TEXT);
					a.hide(700, null);
				}
				CallbackListeners.notifyInitResult(-100, EMPTY_TEXT);
				return;
			}
		}
		// While this guard is active, a repeated call does not restart; it only tries to finish
		// with the current flags. Changed options therefore take effect only on a later init.
		if (ResourceChecker.initGuard.isActive() ) {
			if (SdkConfig.debugMode) {
				SdkLogger
						.logDebug(
								TAG,
								"init",
								"开发提示：初始化正在执行中。如需改变联调模式、横竖屏、初始化参数等选项，请在初始化完成后进行，并再次执行初始化");
			}
			tryFinishInit();
			return;
		}
		
		// Test-and-set under LOCK, so only one caller gets past this point. tryFinishInit clears
		// the flag once both completion flags are true; until then, further calls return silently.
		synchronized (LOCK) {
			// 已经在进行初始化了
			if (initializing) {
				return;
			}
			initializing = true;
		}
		// Both completion flags are reset before the worker thread starts, so tryFinishInit cannot
		// finish this run on values left from an earlier one.
		resReady = false;
		channelChecked = false;
		ChannelInfo.setCheckTime(-1L);
		ApiResponse.setHandler(null);
		
		// 清理配置信息
		ApiRequestManager apiRequestManager = ApiRequestManager.getInstance();
		// The batch is cleared first; system.config is then queued, and requestConfigs may add
		// more requests before sending them all together.
		apiRequestManager.clear();
		
		SystemConfigParam param = new SystemConfigParam();
		param.setParams(SdkConfig.gameParams);
		apiRequestManager.addRequest("system.config", param);
		
		resourceUpdated = false;
		
		// 启动初始化操作线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A changed orientation, or a stored clear flag of 1, makes the worker clear the
				// component cache before resources are prepared.
				boolean orientationChanged = isOrientationChanged();
				boolean clearComponentCache = orientationChanged;
				if (1 == ChannelInfo.getClearFlag()) {
					SdkLogger.logDebug(TAG, "init", "");
					clearComponentCache = true;
				}
				
				if(orientationChanged){
					SdkLogger.logDebug(TAG, "init", "屏幕方向发生改变，重置资源");
				}
				
				if (clearComponentCache) {
					// 是否清理组件缓存
					ResourceChecker.clearCache(false);
				}

				// Order matters. initResourcesAsync returns at once, so the synchronous channel
				// and network checks in checkResourceAndChannel overlap with local resource setup.
				// The APKs are reset before either of them uses resources.
				InitPreparer.prepare();
				//重置加载的apk
				initCoreModules();		
				//本地资源初始化（耗时比较长）
				initResourcesAsync();
				//分发swap中的任务
				dispatchQueuedTasks();
				//检查资源文件并初始化等操作
				checkResourceAndChannel();
				//日志上传
				LogUploader.startUpload();

			}
		}).start();
	}

	/**
	 * 
	 *描述：用assets配置的渠道号初始化资源
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static void initChannelData(ApiResponse apiResponse, String assetsChannelId, Callback<Boolean> callback) {
		// Starts with the assets channel id. If no resFlag is stored, it takes channel data from
		// the given response, or fetches it again when that response is null. On success the
		// callback gets (0, loaded), and on a network failure it gets (-12, false). Any other
		// failure, including a missing resource package, gets (-2, false).
		SdkConfig.channelId = assetsChannelId;

		String resFlag = ChannelInfo.getResFlag();
		SdkConfig.resFlag = resFlag;

		String serverChannelId;
		if (StringUtil.isEmpty(resFlag)) {
			// The caller passes null whenever its own response failed, so a failed response is
			// never reused here.
			if (apiResponse == null) {
				// 重新获取一次
				apiResponse = getChannelId();
			}
			if (apiResponse.isSuccess()) {
				// 取服务器返回的resFlag
				JSONObject json = (JSONObject) apiResponse.getData();
				serverChannelId = json.optString("channelId");
				resFlag = json.optString("resFlag");
				
				ChannelInfo.saveResFlag(resFlag);
				ChannelInfo.saveChannelId(serverChannelId);
				// 更新渠道ID
				ChannelStore.update(serverChannelId);
			} else {
				// Code -3 stops at once with -12. Other failures fall back to the assets id, but
				// resFlag stays empty, so the check below reports -2.
				if (apiResponse.getCode() == -3) { //网络不稳定
					//通知系统初始化失败
					callback.callback(-12, false);
					return;
				}
				serverChannelId = assetsChannelId;
			}

		} else {
			serverChannelId = assetsChannelId;
		}
		
		// Both resFlag and the channel id must be non-empty, or the callback gets -2.
		if (StringUtil.isNotEmpty(resFlag) && StringUtil.isNotEmpty(serverChannelId)) {
			SdkLogger.logDebug(TAG, "initChannelData",
					String.format("assets' channelId=%s,server's channelId=%s",
							assetsChannelId, serverChannelId));
			SdkLogger.logDebug(TAG, "initChannelData",
					String.format("server's resFlag=%s", resFlag));

			// The resource is already known locally, so it is applied and loaded without a
			// download. The callback's flag is the result of UiRexConfig.load().
			if (serverChannelId != null && resFlag != null && UiRexConfig.getResInfo(resFlag) != null) {
				
				SdkConfig.channelId = serverChannelId;
				SdkConfig.resFlag = resFlag;
				
				ResourceChecker.apply(ResourceChecker.getResource());
				// 成功
				boolean is_Exist = UiRexConfig.load();
				callback.callback(0, is_Exist);
			}
			// 渠道界面资源不存在
			else {

				// Clears any earlier notifier message and the component cache before the download
				// is attempted.
				InitNotifier a = InitNotifier.getInstance();
				
				if(a!=null){
					// 清理消息通知
					a.showMessage(EMPTY_TEXT);
				}
				ResourceChecker.clearCache(false);
				
				// 尝试从服务器下载对应的渠道界面资源文件
				// 资源文件存在，则进行资源的更新
				if (ResourceUpdater.requestDownloadUpdate(
						ResourceUpdater.findResPackage(resFlag), resFlag, false)) {
					SdkLogger.logDebug(TAG, "initChannelData", "请求资源更新成功");
					// The version defaults to the current time in milliseconds and is replaced by
					// the project's version when resource info exists for resFlag.
					String resVersion = String.valueOf(System.currentTimeMillis());
					
					RexProject cRes = UiRexConfig.getResInfo(resFlag);
					if (cRes != null) {
						resVersion = cRes.getResVersion();
					}
					String zipFileName = UiRexConfig.getZipPath(resVersion, false);
					SdkLogger.logDebug(TAG, "initChannelData", "" + zipFileName);
					
					
					// Copies the bundled jars to the zip path, then unzips them. Only a successful
					// unzip records a new selected project with state 1 and reports success.
					boolean result = AssetCopier.copy("common"+File.separator+JARS_DIR, zipFileName,
							UiRexConfig.getResDir(), null);
					SdkLogger.logDebug(TAG, "initChannelData", ""	+ result);
					if (ResourceUpdater
							.unzipResIfExist(ResourceUpdater.getValidResource(), zipFileName)) {
						SdkLogger.logDebug(TAG, "initChannelData",
									"");

						RexProjDao rexProjDao = AccountCache.getRexProjDao();
						RexProject project = new RexProject();
						project.setResVersion(resVersion);
						project.setBuiltIn(false);
						project.setSelected(true);// 选中状态
						project.setState(1);
						project.setSize(FileUtil.getSize(zipFileName));// 界面压缩文件大小
						long rowId = rexProjDao.insert(project);

						long fileSize = FileUtil.getDirectorySize(UiRexConfig.getZipPath(project
								.getResVersion(), false));
						SdkLogger.logDebug(TAG, "doAssetsUICopy",
								"检查初始化－执行初始化后的资源项目文件大小＝" + fileSize);
						
						ChannelInfo.saveResSize(fileSize);
						
						// A rowId of -1 means the insert failed. The version is then not saved,
						// but the resources are still loaded and success is still reported.
						if(rowId!=-1){
							ChannelInfo.saveResVersion(project.getResVersion());
						}
						UiRexConfig.load();
						// Setting this flag makes tryFinishInit take the tracking-and-exit path
						// instead of the normal finish.
						resourceUpdated = true;

						callback.callback(0, true);
					}else{
						//通知系统初始化失败
						callback.callback(-2, false);
					}

					// 删除Jar包
					LoaderFileCleaner.cleanup(zipFileName, ".jar");
					
					FileUtil.deleteDir(jarOdexPath);
				}else{
					//通知系统初始化失败
					callback.callback(-2, false);
				}
			}
		}
		else {
			//通知系统初始化失败
			callback.callback(-2, false);
		}
	}

	/**
	 * 
	 *描述：获取渠道号
	 */
	public static ApiResponse getChannelId() {
		// Collects the device identifiers and sends system.channel.check synchronously. Codes 99
		// and 10 are turned into error -5 with a no-response message; any other response is
		// returned unchanged.
		String imei = NetworkUtil.getImei(SdkConfig.context);
		String mac = NetworkUtil.getMacAddress(SdkConfig.context);

		String imsi = NetworkUtil.getImsi(SdkConfig.context);
		String iccid = NetworkUtil.getIccid(SdkConfig.context);

		ChannelCheckParam request = new ChannelCheckParam();
		request.setImei(imei);
		request.setMac(mac);
		request.setImsi(imsi);
		request.setIccid(iccid);

		// 发送API请求
		SdkLogger.logDebug(TAG, "getChannelId", String.format("",
				imei, mac, imsi, iccid));
		ApiResponse apiResponse = ApiClient.request("system.channel.check", request,
				"core_4.3.1");

		SdkLogger.logDebug(TAG, "getChannelId", "" + imei + ""
				+ apiResponse.getCode());

		// 网络没有响应
		if (apiResponse.getCode() == 99 || apiResponse.getCode() == 10) {
			return ApiResponse.error(-5, "网络没有响应，请稍后再试");
		} else {
			return apiResponse;
		}
	}
	
	/**
	 * 
	 *描述：判读是否更改过屏幕方向
	 */
	private static boolean isOrientationChanged() {
		// A change is reported only when an orientation was stored before and it differs from the
		// current one, so the first run returns false. The current value is always saved, so the
		// next call compares against this run.
		boolean isChanged = false;
		
		String currentOrientation = EMPTY_TEXT;
		if (UCOrientation.LANDSCAPE.ordinal() == UIStyleConfig.orientation.ordinal()) {
			currentOrientation = EMPTY_TEXT;
		}
		
		String lastOrientation = ChannelInfo.getOrientation();
		if (ChannelInfo.hasOrientation() ) {
			if (!currentOrientation.equals(lastOrientation) ) {
				isChanged = true;
			}
		}
		
		ChannelInfo.saveOrientation(currentOrientation);
		
		return isChanged;
	}
	
	/**
	 * 
	 *描述：处理应用初始化时，启动九游客户端后台服务的操作 
	 */
	private static void startNineGameService() {
		// Starts an external service through an explicit component and action. Any exception is
		// logged as a warning and swallowed, so the init result is not affected.
		SdkLogger.logDebug(TAG, "startNineGameClientBackgroundService", "启动九游客户端后台服务");
		try {
		    ComponentName service = new ComponentName("cn.ninegame.gamemanager", "cn.ninegame.gamemanager.system.service.NotificationsPushService");
		    Intent i1 = new Intent();
		    i1.setComponent(service);
		    i1.setAction("cn.ninegame.gamemanager.pullup");
		    SdkConfig.context.startService(i1);
		} catch (Exception e) {
		    SdkLogger.logWarnMessage(TAG, "startNineGameClientBackgroundService", "启动九游客户端后台服务失败，出错信息：" + e.getMessage());
		}
	}
	
	/**
	 * 
	 *描述：重置加载的apk
	 */
	private static void initCoreModules() {
		// Release comes before initialize, so APKs loaded by a previous run are dropped before
		// they are loaded again.
		ApkResourceManager.getInstance().releaseApks();
		ApkResourceManager.getInstance().initialize();
	}
	
	/**
	 * 
	 *描述：初始化本地资源文件（在后台线程中执行）
	 */
	private static void initResourcesAsync() {
		// 检查本地资源文件
		new Thread(new Runnable() {
			public void run() {
				// Runs on its own thread. resReady is set only after the database init and
				// resource verification, then tryFinishInit checks whether the channel side has
				// already finished.
				ResInitializer.init();
				// 初始化数据库
				SdkLogger.logDebug(TAG, "initRes", "");

				AccountCache.getDatabase().init();
				ResVerifier.verify(AssetsProvider.getEnvInfo());
				
				SdkLogger.logDebug(TAG, "init", "");
				resReady = true;
				// 本地资源准备完成后，可尝试结束初始化
				tryFinishInit();
			}
		}).start();

	}

	/**
	 * 
	 *描述：分发swap中的任务
	 */
	private static void dispatchQueuedTasks() {
		// 若有积压的任务，分发
		Queue<SwapTask> swap = AccountCache.getSwapDao().getQueue(false);
		// Every task in the queue is handed to TaskQueueManager. A null or empty queue is skipped.
		if (swap != null && swap.size() > 0) {
			for (SwapTask task : swap) {
				TaskQueueManager.getInstance().dispatch(task);
			}
		}
	}

	/**
	 * 
	 *描述：检查资源文件并初始化等操作
	 */
	private static void checkResourceAndChannel() {
		// Runs synchronously on the worker thread. Every failure branch sets initSuccess to false
		// and channelChecked to true, then calls tryFinishInit. The success branches end in
		// finishWithSuccess, or in tryFinishInit after a resource update.
		SdkLogger.logDebug(TAG, "checkResource", "check resource&&channel");
		String resFlag = ChannelInfo.getResFlag();
		SdkConfig.resFlag = resFlag;
		final String channelId = SdkConfig.channelId;

		// If the batch send or system.config fails, the run ends as a failure before any channel
		// or resource work.
		if (!requestConfigs()) {
			SdkConfig.initSuccess = false;
			channelChecked = true;
			tryFinishInit();
			return;
		}

		ApiResponse apiResponse = null;
		ApiRequestManager apiRequestManager = ApiRequestManager.getInstance();
		
		// 如果 resFlag不存在
		if (StringUtil.isEmpty(resFlag)) {
			
			// 尝试使用批量请求中system.channel.check的结果
			apiResponse = apiRequestManager.getResponse(
					"system.channel.check", true);
			// The batched channel response is kept only when it succeeded. A failed or missing one
			// triggers a fresh getChannelId request.
			if (apiResponse != null) {
				// 尝试使用该请求的结果
				if (apiResponse.isSuccess()) {

				} else {
					// 如果不存在该请求的结果，则发送默认的渠道号检查请求 system.channel.check
					apiResponse = getChannelId();
				}
			} else {
				// 如果不存在该请求的结果，则发送默认的渠道号检查请求 system.channel.check
				apiResponse = getChannelId();
			}

			if (apiResponse.isSuccess()) {
				// 使用服务器返回结果
				// 取服务器返回的resFlag
				JSONObject json = (JSONObject) apiResponse.getData();
	            String serverChannelId = json.optString("channelId");
	            resFlag = json.optString("resFlag");

	            // 更新渠道ID
	            SdkConfig.channelId = serverChannelId;
	            SdkConfig.resFlag = resFlag;

	            ChannelInfo.saveChannelId(SdkConfig.channelId);
	            ChannelStore.update(SdkConfig.channelId);
	            ChannelInfo.saveResFlag(resFlag);
			} else {
				String toastMssageString;
				// Code -3 gets the network-instability toast; any other failure also tracks
				// server_no_response right away.
				if (-3 == apiResponse.getCode()) {
					// 网络不稳定
					toastMssageString = "当前网络不稳定，请检查您的网络设置！";
				} else {
					EventTracker.trackNow("server_no_response", true);
					// 无响应，请稍后重试
					toastMssageString = "无响应，请稍后重试！";
				}
				AssetsProvider.showToast(toastMssageString);

				// 标示初始化失败
				SdkConfig.initSuccess = false;
				channelChecked = true;
				tryFinishInit();
				return;
			}
		}

		// Decides whether UI resources for resFlag already exist, or whether the channel data path
		// (with a possible download) is needed.
		boolean is_resExist = ResourceChecker.exists(ResourceChecker.getResource(), resFlag);
		
		final InitNotifier notifier = InitNotifier.getInstance();
		
		// 资源存在。
		if (is_resExist) {
			SdkLogger.logDebug(TAG, "init", "check resource successfully");
			// 资源检查通过，准备初始化配置
			prepareInitConfig();

			if(notifier!= null) {
				// 消掉上次初始化通知
				notifier.showMessage(EMPTY_TEXT);	
			}
			
			// 检查资源更新。
			resourceUpdated = ResourceUpdater.checkResource();
			// A downloaded update marks success and finishes straight away, which leads to the
			// exit path in tryFinishInit. Otherwise the current resources are loaded again and the
			// game-update check runs.
			if (resourceUpdated) {
				// 资源已更新，标记初始化成功
				SdkConfig.initSuccess = true;
				channelChecked = true;
				tryFinishInit();
			} else {
				// 已经是最新资源，每次都要重新获取
				UiRexConfig.load();
				checkGameUpdate();
			}
		} else {
			SdkLogger.logDebug(TAG, "init", "check resource fails");
			// 资源不存在，检查渠道
			final ApiResponse tempResponse = apiResponse;

			// 获取assets配置的渠道号
			initChannelData(tempResponse == null ? null
					: (tempResponse.isSuccess() ? tempResponse : null),
					channelId, new Callback<Boolean>() {

						@Override
						public void callback(Integer arg0, Boolean arg1) {
							// arg1 is the success flag. On success, domain preparation and the
							// game-update check follow, just as when resources already exist.
							if(arg1) {
							     // 每次都要重新获取
	                            prepareInitConfig();
	                            retryCount = 0;
	                            checkGameUpdate();
							} else {
								String toastMssageString = EMPTY_TEXT;
								if (-12 == arg0) {
	                                // 网络不稳定
	                                toastMssageString = EMPTY_TEXT;
	                            } else {
	                                // 无响应，请稍后重试
	                                toastMssageString = EMPTY_TEXT;
	                                EventTracker.trackNow("server_no_response", true);
	                            }
								// Example: the first failure makes retryCount 1, which shows the
								// retry prompt; the second makes it 2, which shows only the
								// message.
								retryCount++;
								if (retryCount > 1) {
	                                if(notifier!= null) {
	                                    notifier.showMessage(toastMssageString);   
	                                }
	                            } else {
	                            	if(notifier!= null) {
	                                    notifier.showRetry(EMPTY_TEXT,
	                                            toastMssageString);
	                            	}
	                            }

	                            // 标示初始化失败
	                            SdkConfig.initSuccess = arg1;
	                            channelChecked = true;
	                            tryFinishInit();
							}
						}
			});
		}
	}

	/**
	 * 
	 *描述：发送预配置请求
	 */
	private static void prepareInitConfig() {

		SdkLogger.logDebug(TAG, "PrepareInitConfig", "PrepareInitConfig start");

		// 第一步就是准备域名
		if (DomainResolver.needResolve()) {
			// Domain preparation runs on the calling thread. Resolution runs on a new thread that
			// init does not wait for.
			DomainPreparer.prepare();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 解析域名
					DomainResolver.resolve(0, null);
				}
			}).start();
		}

	}

	/**
	 * 
	 *描述：检查更新
	 */
	private static void checkGameUpdate() {
		// 是否检查游戏安装包更新
		final GameUpdateChecker updateGame = GameUpdateChecker.getInstance();
		
		// With no update needed, the run finishes on the current worker thread.
		if (!updateGame.needUpdate()) {
			finishWithSuccess();
		} else {
			LoadingDialog.prepare();
			// 更新补丁的信息
			UpdateTask updateTask = UpdateTaskStore.getInstance().findTask(updateGame.getPatchId());
			CheckUpdatePatchTask checkUpdatePatchTaskCallback = new CheckUpdatePatchTask();
			if (updateTask != null) {
				checkUpdatePatchTaskCallback.setUpdateTask(updateTask);
			}
			checkUpdatePatchTaskCallback.setUpdateInfo(updateGame.getUpdateInfo());
			checkUpdatePatchTaskCallback.setDownloadUrl(updateGame.getDownloadUrl());
			checkUpdatePatchTaskCallback.setPatchInfo(updateGame.getPatchInfo());
			checkUpdatePatchTaskCallback.setUpdateType(updateGame.getUpdateType());

			// Whatever the status, the callback moves finishWithSuccess to a new thread so it does
			// not run on the caller's thread.
			checkUpdatePatchTaskCallback.setCallback(new Callback<String>() {
				@Override
				public void callback(Integer status, String result) {
					// 所有检查更新工作完成后，转为后台线程执行
					new Thread(new Runnable() {
						@Override
						public void run() {
							finishWithSuccess();

						}
					}).start();
				}
			});
			
			// The view retain, the loading dismissal and the start of the update task are posted
			// to the UI handler.
			SdkConfig.UiHandler.post(new Runnable() {
				@Override
				public void run() {
					// 开始递增展示参数
					SdkViewController.getInstance()
							.retain();

					// 清掉之前Loading的dialog
					InitNotifier.getInstance().dismissLoading();
					
					// 开始检查更新
					checkUpdatePatchTaskCallback.start();

				}
			});
		}
	}

	/**
	 * 
	 *描述：初始化成功
	 */
	private static void finishWithSuccess() {
		// 所有工作完成，标记初始化成功
		SdkConfig.initSuccess = true;
		// Sets the channel side as done, so the run completes as soon as resReady is also true.
		channelChecked = true;
		tryFinishInit();
	}

	/**
	 * 
	 *描述：发送检查和获取相关配置信息的所有请求
	 * @return 是否成功
	 */
	private static boolean requestConfigs() {
		// Adds system.channel.check only when no resFlag is stored, and system.game.check only
		// when appUpdateSwitch is on. Example: with a stored resFlag and the switch off, the batch
		// holds only the system.config request queued by init. A failed batch returns false before
		// system.config is checked.
		String resFlag = ChannelInfo.getResFlag();
		ApiRequestManager apiRequestManager = ApiRequestManager.getInstance();
		// 如果 resFlag不存在
		if (StringUtil.isEmpty(resFlag)) {
			// 发送system.channel.check的请求
			String imei = NetworkUtil.getImei(SdkConfig.context);
			String mac = NetworkUtil.getMacAddress(SdkConfig.context);
			String imsi = NetworkUtil.getImsi(SdkConfig.context);
			String iccid = NetworkUtil.getIccid(SdkConfig.context);
			final ChannelCheckParam channelIdRequest = new ChannelCheckParam();
			channelIdRequest.setImei(imei);
			channelIdRequest.setMac(mac);
			channelIdRequest.setImsi(imsi);
			channelIdRequest.setIccid(iccid);

			apiRequestManager.addRequest("system.channel.check", channelIdRequest);

		}

		boolean appUpdateSwitch = SwitchConfig.isEnabled("appUpdateSwitch");
		SdkLogger.logDebug(TAG, "multiRequest", "appUpdateSwitch:" + appUpdateSwitch);
		if (appUpdateSwitch) {
			String cid = GameInfo.getCid(SdkConfig.context);
			int version = GameInfo.getVersionCode(SdkConfig.context);
			String vendorCode = GameInfo.getVendorCode(SdkConfig.context);

			final GameCheckParam request = new GameCheckParam();
			request.setCid(cid);
			request.setVersion(version);
			request.setVendorCode(vendorCode);
			apiRequestManager.addRequest("system.game.check", request);
		}

		// 批量通信
		boolean success = apiRequestManager.sendAll();
		if (!success) {
			return false;
		}

		// 关键的system.config
		return SystemConfigCtrl.requestSystemConfig();
	}

	/**
	 * 
	 *描述：尝试结束初始化
	 */
	private static synchronized void tryFinishInit() {
		// 若渠道始化成功与资源准备成功都已完成，则结束初始化
		if (channelChecked && resReady) {		
			 // 结束计时
            endTime = System.currentTimeMillis();
            // Logs the elapsed milliseconds since init set startTime.
            SdkLogger.logDebug(TAG,
                    "initFinishCallback",
                    String.format("初始化共耗时: %d",
                            (endTime - startTime)));
            // 统计相关的数据.
            EventTracker.timing("st_init_end");
            
            // Cleared under LOCK so a later init call can start a new run.
            synchronized (LOCK) {
                initializing = false;
            }
			// 获取消息通知对象
			final InitNotifier notifier = InitNotifier.getInstance();
			
			// After a resource download, both upload callbacks clear the message and call
			// EnvUtil.exit with a delay of 3500. notifyInitResult is not reached on this path.
			if (resourceUpdated) {
				// 资源有更新，立即记录操作
				EventTracker.trackWithCallback("resource_force_exit_updated",
						new SdkLogger.UploadCallback() {
							@Override
							public void onSuccess() {
							     // 消掉通知
	                            if (notifier != null) {
	                                notifier.showMessage(EMPTY_TEXT);
	                            }
								SdkLogger.logDebug(TAG,
										"initFinishCallback",
										"");
								EnvUtil.exit(EMPTY_TEXT, 3500,false,true);
							}

							@Override
							public void onFailure() {
								// 消掉通知
								if(notifier != null) {
									notifier.showMessage(EMPTY_TEXT);
								}
								
								SdkLogger.logDebug(TAG,
										"initFinishCallback",
										"");
								EnvUtil.exit(EMPTY_TEXT, 3500, false, true);
							}
						}, true);
				return;
			}

			// 初始化成功
			if (SdkConfig.initSuccess) {
				// Services start only on success. The anti-addiction manager and ServiceManager
				// are set up only if they are not already initialized or ready.
				TaskDispatcher.getInstance().start();
				// 开始防沉迷sdk
				if (!AntiAddictionManager.getInstance().isInitialized()) {
					AntiAddictionManager.getInstance().setHandler(new AntiAddictionHandler());
	                AntiAddictionManager.getInstance().start(SdkConfig.context,
	                		DexLoader.getInstance());
	            }

	            if (!ServiceManager.isReady()) {
	                ServiceManager.setup();
	            }
	            ServiceManager.start();

	        }

			// The notifier hides after 300 ms on success and 700 ms on failure.
			int delay = 300;
			if (!SdkConfig.initSuccess) {
				// 初始化失败
				delay = 700;
			}

			// 初始化成功时消掉初始化通知
			if(SdkConfig.initSuccess && notifier != null) {
				notifier.showMessage(EMPTY_TEXT);
        	}

			// The developer result is sent only from this hide callback. With a null notifier,
			// notifyInitResult is not called from here.
			if(notifier != null) {
				notifier.hide(delay, new Callback<Object>() {
					@Override
					public void callback(Integer arg0, Object arg1) {
						notifyInitResult();
					}
				});
        	}
			
		}

	}
	
}
