/*
 * Loads the SDK's system configuration, either from the server's system.config API (or its cached
 * response) or from a local JSON file, and pushes each section into many global settings holders.
 * requestSystemConfig fetches and hands a successful response to parseSystemConfig, which saves
 * the raw JSON and its digest in the background, marks the data as server-sourced and calls
 * setSystemConfig. readSystemConfigFromLocal instead feeds setSystemConfig from readLocalFile,
 * which uses the saved digest to choose between the cached file, a UI-project copy and a bundled
 * asset. setSystemConfig runs the parse steps in a fixed order, and parseClientConfig runs a
 * further ordered chain of its own. The static fields requestState, waitLock, waitCallback and
 * loadedFromLocal let waitSystemConfigResult block on an in-flight request and let
 * parseNavigationConfig tell server data from local data. Single-key fetches (float menu, notice,
 * navigation) go through syncSystemConfigByKey on background threads.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.core.account.PasswordUpdateConfig;
import cn.uc.gamesdk.core.account.config.OperatorConfig;
import cn.uc.gamesdk.lib.common.PhoneLoginSwitch;
import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyManager;
import cn.uc.gamesdk.core.ad.AdvertisementManager;
import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.core.bridge.assist.TrustDomain;
import cn.uc.gamesdk.core.view.EventIntervalManager;
import cn.uc.gamesdk.core.exdialog.ExitDialogContentManager;
import cn.uc.gamesdk.core.floater.FloatButtonManager;
import cn.uc.gamesdk.core.floater.FloaterVisibility;
import cn.uc.gamesdk.core.navigation.data.NavigationConfig;
import cn.uc.gamesdk.core.ninegame.Down9ContactorManager;
import cn.uc.gamesdk.core.ninegame.PullUpManager;
import cn.uc.gamesdk.core.ninegame.PullUpParams;
import cn.uc.gamesdk.core.resource.OrientConfig;
import cn.uc.gamesdk.core.resource.ResourceStore;
import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.core.stat.event.SubmitEventFilter;
import cn.uc.gamesdk.core.task.ParsedTaskConfig;
import cn.uc.gamesdk.core.task.ParsedTaskConfigParser;
import cn.uc.gamesdk.core.task.TaskDispatcher;
import cn.uc.gamesdk.core.tips.login.LoginTipsManager;
import cn.uc.gamesdk.core.msgtips.MsgTipsConfig;
import cn.uc.gamesdk.core.common.UIStyleConfig;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.api.ApiResponseCache;
import cn.uc.gamesdk.lib.api.ApiRoute;
import cn.uc.gamesdk.lib.api.request.RequestData;
import cn.uc.gamesdk.lib.api.tenrai.Tenrai;
import cn.uc.gamesdk.lib.collection.ClientConfig;
import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.collection.UrlParamCollection;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.log.LogUploader;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.rex.model.RexProject;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.settings.DisasterRecovery;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.net.HttpClientConfig;
import cn.uc.gamesdk.lib.util.net.NetMapping;
import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, and the public entry points that touch the network (requestSystemConfig,
 * waitSystemConfigResult, syncSystemConfigByKey) are static synchronized, so they serialize on the
 * class monitor.
 */
public class SystemConfigCtrl {
    private static final String TAG = "SystemConfigCtrl";
    private static final int STATE_IDLE = 0;
    private static final int STATE_REQUESTING = 1;
    private static final int STATE_DONE = 2;
    private static final String LOCAL_CONFIG_FILE_NAME = "uc_systemConfig.json";
    private static final String EXIT_DIALOG_LAYOUT_FILE_NAME = "exitDialogLayoutConfig.json";
    /**
     * Built during class initialization from SdkConfig.context, so the context must be set before
     * this class is first used, or static initialization fails with a NullPointerException.
     */
    private static final String LOCAL_CONFIG_PATH = SdkConfig.context.getFilesDir().getAbsolutePath() + File.separator
            + SystemConfigCtrl.LOCAL_CONFIG_FILE_NAME;
    /**
     * The %s gets a directory segment: readLocalFile passes "ui/<project>/conf" for the files-dir
     * copy and "config" for the bundled asset. For example, "config" gives
     * ucgamesdk/config/uc_systemConfig.json.
     */
    private final static String CONFIG_PATH_FORMAT = "ucgamesdk" + File.separator + "%s" + File.separator
            + SystemConfigCtrl.LOCAL_CONFIG_FILE_NAME;

    /**
     * Starts as STATE_IDLE. requestSystemConfig sets STATE_REQUESTING on entry and STATE_DONE in
     * its finally block, and nothing in this class sets it back to idle. isRequesting only
     * compares against STATE_REQUESTING.
     */
    private static int requestState = STATE_IDLE;
    /**
     * waitSystemConfigResult replaces this object on each wait. The callback synchronizes on
     * whatever object the field holds when it fires, so the waiter and the notifier agree on the
     * monitor.
     */
    private static Object waitLock = new Object();
    /**
     * Installed only by waitSystemConfigResult and invoked from requestSystemConfig's finally
     * block. It is never cleared here, so every later request also fires it.
     */
    private static Callback<Boolean> waitCallback = null;
    /**
     * Set to true by readSystemConfigFromLocal and to false by parseSystemConfig, in both cases
     * before setSystemConfig runs. parseNavigationConfig reads it to decide whether a missing
     * navigation section is fetched separately.
     */
    private static boolean loadedFromLocal = true; // 当前配置是否读取自本地文件

    /**
     * 解析游戏升级的拉起配置
     */
    private static void parsePullUpParamsForGameUpdate(JSONObject clientConfig) {
        // optJSONObject yields null both when the key is absent and when it is not an object, so
        // either case falls to the empty name/action branch.
        JSONObject pullUpJson = clientConfig.optJSONObject("PullUpForUpdate");

        PullUpParams params;
        if (pullUpJson != null) {

            SdkLogger.logDebug(TAG, "parsePullUpParamsForGameUpdate", "下发配置:" + pullUpJson);

            String pullupName = pullUpJson.optString("pullup_name");
            String pullupAction = pullUpJson.optString("pullup_action");
            params = new PullUpParams(pullupName, pullupAction);

        } else {
            SdkLogger.logDebug(TAG, "parsePullUpParamsForGameUpdate", "没有下发配置,将默认为game_detail");
            params = new PullUpParams("", "");
        }

        // Runs for both branches, so the gameId and appInfo parameters are always appended after
        // the name and action, gameId first.
        params.addParam(SdkConfig.gameId);
        params.addParam(SdkConfig.appInfo);
        PullUpManager.getInstance().setGameUpdateParams(params);

    }

    /**
     * 如果 checkAppList 该key没有值,则不覆盖本地值
     */
    @SuppressWarnings("static-access")
    private static void parseCheckAppList(JSONObject clientConfig) {

        // An absent key leaves InitManager.appList as it was. A present but empty or non-array
        // value only logs and also keeps the old list.
        if (!clientConfig.has("checkAppList")) {
            return;
        }
        //下发的值
        JSONArray array = clientConfig.optJSONArray("checkAppList");
        ArrayList<String> checkApps = new ArrayList<String>();
        if ((array != null) && (array.length() > 0)) {
            for (int i = 0; i < array.length(); i++) {
                // An element that getString rejects is skipped with a stack trace, and the
                // remaining elements are still collected.
                try {
                    checkApps.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The list is replaced as a whole, not merged, so any app missing from the new array
            // drops out.
            InitManager.appList = checkApps;
        } else {
            SdkLogger.logDebug(TAG, "parseCheckAppList", "下发渠道checkAppList数据为空");
        }
    }

    /**
     * 轮询信息获取时间间隔
     */
    private static void parseEventInterval(JSONObject clientConfig) throws JSONException {
        // optInt returns 0 for a present but non-numeric value, so such a value still reaches
        // setInterval as 0.
        if (clientConfig.has("eventInterval")) {
            EventIntervalManager.getInstance().setInterval(clientConfig.optInt("eventInterval"));
        }
    }

    private static void parseTenrai(JSONObject clientConfig) throws JSONException {
        if (clientConfig.has("tenrai")) {
            // A non-array "tenrai" value throws ClassCastException, and a bad element makes
            // getString throw JSONException. Either one escapes to setSystemConfig's catch and
            // skips every later parse step in that pass.
            JSONArray tenraiArray = (JSONArray) clientConfig.get("tenrai");
            ArrayList<String> tenraiList = new ArrayList<String>();
            for (int i = 0; i < tenraiArray.length(); i++) {
                tenraiList.add(tenraiArray.getString(i));
            }
            Tenrai.tenraiList = tenraiList;
        }

        // Runs whether or not "tenrai" was present, so the cache and IP-count settings are applied
        // independently of the list.
        parseTenraiConfig(clientConfig);
    }

    /**
     * 读取客户端http的连接时间
     */
    private static void parseConnectTimeout(JSONObject clientConfig) {

        SdkLogger.logDebug(TAG, "parseConnectTimeout", "");
        if (clientConfig.has("connectTimeout")) {
            try {
                // getJSONObject throws when the value is not an object. That is caught right here,
                // so a malformed timeout node only skips the timeouts and the rest of the parse
                // continues.
                JSONObject connTimeoutJson = clientConfig.getJSONObject("connectTimeout");
                int normalConnTimeout = connTimeoutJson.optInt("normal_timeout", -1);
                int wapConnTimeout = connTimeoutJson.optInt("proxy_timeout", -1);

                // Only positive values replace the current HttpClientConfig timeouts. Missing keys
                // (defaulting to -1), zero and negatives keep what was there. For example,
                // {"normal_timeout":5000} changes only normalTimeout.
                if (normalConnTimeout > 0) {
                    HttpClientConfig.normalTimeout = normalConnTimeout;
                }

                if (wapConnTimeout > 0) {
                    HttpClientConfig.proxyTimeout = wapConnTimeout;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            SdkLogger.logDebug(TAG, "parseConnectTimeout", "connectTimeout 节点未下发,获取本地默认");
        }
    }

    private static void parseTenraiConfig(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseTenraiConfig", "");
        if (clientCfg.has("tenraiConfig")) {
            JSONObject res = clientCfg.optJSONObject("tenraiConfig");

            // Unlike parseConnectTimeout, nothing here filters the values: a missing key passes -1
            // straight to the Tenrai setters.
            int cacheTimeout = res.optInt("cacheTimeout", -1);
            int ipCount = res.optInt("ipCount", -1);

            Tenrai.setCacheTimeout(cacheTimeout);
            Tenrai.setIpCount(ipCount);
        } else {
            SdkLogger.logDebug(TAG, "parseTenraiConfig", "tenraiConfig 节点未下发,获取本地默认");
        }

    }

    private static void parseFloatConfig(JSONObject clientCfg) throws JSONException {
        JSONObject floatCfg = null;
        if (clientCfg.has("floatConfig")) {
            floatCfg = clientCfg.optJSONObject("floatConfig");
        }
        if (floatCfg != null) {
            SdkLogger.logDebug(TAG, "floatConfig", floatCfg.toString());
            if (floatCfg.has("switch")) {
                JSONObject switchJson = floatCfg.optJSONObject("switch");
                if (switchJson != null) {
                    // Each non-empty key becomes a float-button flag. A value of 1 enables it, 0
                    // disables it, and a non-numeric value reads as 0. Any other number, for
                    // example {"gift":2}, is forced to false and logged.
                    Iterator<String> keyIter = switchJson.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        if (!StringUtil.isEmpty(key)) {
                            int value = switchJson.optInt(key, 0);
                            // 只接受 0 或 1，其余值按关闭处理
                            if (value != 0 && value != 1) {
                                FloatButtonManager.putFlag(key, false);
                                SdkLogger.logErrorDetail(TAG, "parseFloatConfig", "json", key + " = " + value, null, 62,
                                        "core_4.3.1");
                                continue;
                            }
                            FloatButtonManager.putFlag(key, value != 0);
                        }
                    }
                }
            }
            // These setters run whenever floatConfig is an object, so sub-keys left out reset to
            // the defaults shown (300, 7.0, -7.0, 10, 8, 8) rather than keeping earlier values. A
            // non-numeric string makes Float.parseFloat throw NumberFormatException, which escapes
            // this method.
            FloatButtonManager.setShakeThresholds(floatCfg.optInt("rotateUpwardHold", 300),
                    Float.parseFloat(floatCfg.optString("rotateUpwardZ", "7.0")),
                    Float.parseFloat(floatCfg.optString("rotateDownwardZ", "-7.0")));
            FloatButtonManager.setEdgeMargin(floatCfg.optInt("minToSide", 10));
            FloatButtonManager.setMenuHideDelay(floatCfg.optInt("timeToSide", 8));
            FloatButtonManager.setButtonHideDelay(floatCfg.optInt("timeToTransparent", 8));
            if (floatCfg.has("showMenuItemsConfig")) {
                JSONArray menuItems = floatCfg.optJSONArray("showMenuItemsConfig");
                // The menu items are replaced only by a non-empty array. An empty or missing array
                // keeps the previous menu.
                if (menuItems != null && menuItems.length() > 0) {
                    FloatButtonManager.setMenuItemsConfig(menuItems);
                }
            }
        }
    }

    private static void parseTenraiLogConfig(JSONObject clientCfg) throws JSONException {
        JSONObject logCfg = null;
        if (clientCfg.has("openTenraiLog")) {
            logCfg = clientCfg.optJSONObject("openTenraiLog");
        }
        if (logCfg != null) {
            // Uses the same rule as the float switches: 1 enables logging for a key, 0 or a
            // non-numeric value disables it, and any other number is forced off and logged.
            Iterator<String> keyIter = logCfg.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                if (!StringUtil.isEmpty(key)) {
                    int value = logCfg.optInt(key, 0);
                    // 只接受 0 或 1，其余值按关闭处理
                    if (value != 0 && value != 1) {
                        Tenrai.setLogEnabled(key, false);
                        SdkLogger.logErrorDetail(TAG, "parseTenraiLogConfig", "json", key + " = " + value, null, 62,
                                "core_4.3.1");
                        continue;
                    }
                    Tenrai.setLogEnabled(key, value != 0);
                }
            }
        }
    }

    private static void parseSi(JSONObject systemConfig) {
        // si is taken from the top-level data, not clientConfig, and only when ChannelInfo has
        // none yet. A server value never overwrites an si that already exists.
        if (!ChannelInfo.isExistSi()) {
            String si = systemConfig.optString("si", "");
            if (StringUtil.isNotEmpty(si)) {
                ChannelInfo.setSi(si);
            }
        }
    }

    private static void parseMsgTips(JSONObject clientCfg) throws JSONException {
        if (clientCfg.has("msgTips")) {
            // getJSONObject throws JSONException when "msgTips" is not an object. That propagates
            // out and ends the current setSystemConfig pass.
            JSONObject msgTipsJson = clientCfg.getJSONObject("msgTips");
            if (msgTipsJson != null) {
                MsgTipsConfig.setMsgTipsConfig(msgTipsJson);
            }
        }
    }

    private static void parseNavigationConfig(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseNavigationConfig", "");
        // There are four cases. An object is saved. A present non-object value is only logged. An
        // absent key after a server load starts a separate by-key fetch. An absent key after a
        // local load does nothing.
        if (clientCfg.has("navigationConfig")) {
            JSONObject navigationJson = clientCfg.optJSONObject("navigationConfig");
            if (navigationJson == null) {
                SdkLogger.logDebug(TAG, "parseNavigationConfig", "下发的导航数据为空");
            } else {
                NavigationConfig.save(navigationJson.toString());
            }
        } else if (!loadedFromLocal) {
            SdkLogger.logDebug(TAG, "parseNavigationConfig", "systemConfig未下发导航数据，通过byKey获取");
            // The worker calls the static synchronized syncSystemConfigByKey. While
            // requestSystemConfig still holds the class monitor (this runs inside its parse), the
            // thread blocks until that request returns, then makes a single attempt.
            new Thread() {
                @Override
                public void run() {
                    JSONObject navigationConfig = synGetNavigationConfigByKey();
                    if (navigationConfig == null) {
                        SdkLogger.logDebug(TAG, "parseNavigationConfig", "通过bykey单独去获取的导航数据失败");
                    } else {
                        NavigationConfig.save(navigationConfig.toString());
                    }
                }
            }.start();
        }
    }

    private static void parseStrings(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseStrings", "");
        if (clientCfg.has("strings")) {
            JSONArray strings = clientCfg.optJSONArray("strings");
            if (strings != null) {
                // The array is persisted as text under the resource name "strings.json", replacing
                // the previous file only when a valid array is sent.
                ResourceStore.getInstance().save("strings.json", strings.toString());
            }
        }
    }

    private static void parsePhoneLoginConfig(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parsePhoneLoginConfig", "");
        if (clientCfg.has("phoneLoginConfig")) {
            JSONObject phoneLoginJson = clientCfg.optJSONObject("phoneLoginConfig");
            if (phoneLoginJson != null) {
                JSONObject loopTimeJson = phoneLoginJson.optJSONObject("loopTime");
                if (loopTimeJson != null) {
                    RemoteConfig cfg = RemoteConfig.getInstance();
                    // optString yields "" for missing loop keys, so an empty string is stored for
                    // any timing that the loopTime object omits.
                    cfg.put("aggLoop", loopTimeJson.optString("aggLoop"));
                    cfg.put("delayPerLoop", loopTimeJson.optString("delayPerLoop"));
                    cfg.put("delayBeforeLoop", loopTimeJson.optString("delayBeforeLoop"));
                    cfg.put("waitSendSmsReceiverTimeout", loopTimeJson.optString("waitSendSmsReceiverTimeout"));
                }
            }
        }
    }

    private static void parseDisablePhoneLogin(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseDisablePhoneLogin", "");
        if (clientCfg.has("phoneLoginSwitch")) {
            // PhoneLoginSwitch.parse receives the whole clientConfig, not just the switch value.
            // The has() check only gates whether it runs.
            PhoneLoginSwitch.parse(clientCfg);
        }
    }

    private static void parseOrientConfig(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseOrientConfig", "");
        // There is no presence check here, so OrientConfig.parse runs on every pass and handles
        // missing keys itself.
        OrientConfig.parse(clientCfg);
    }

    private static void parseOperatorConfig(JSONObject clientCfg) {
        if (clientCfg.has("operatorConfig")) {
            // A non-empty array is stored and then parsed. A missing key, an empty array or a
            // non-array value all fall back to OperatorConfig.getDefault(), so earlier server
            // operators never survive a pass without them.
            OperatorConfig.operators = clientCfg.optJSONArray("operatorConfig");
            if (OperatorConfig.operators != null && OperatorConfig.operators.length() > 0) {
                OperatorConfig.parse(clientCfg.optJSONArray("operatorConfig"));
            } else {
                OperatorConfig.operators = OperatorConfig.getDefault();
            }
        } else {
            OperatorConfig.operators = OperatorConfig.getDefault();
        }
    }

    private static void parseNetMapping(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseNetMapping", "");
        if (clientCfg.has("netMapping")) {
            JSONObject mappingJson = clientCfg.optJSONObject("netMapping");
            if (mappingJson != null) {
                Map<Integer, String> mapping = new HashMap<Integer, String>();
                Iterator<String> keyIter = mappingJson.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    if (key != null && !key.isEmpty()) {
                        String value = mappingJson.optString(key);
                        // Keys must be decimal integers. For example, {"3":"x"} maps 3 to "x". A
                        // non-numeric key makes Integer.valueOf throw NumberFormatException, which
                        // escapes before setMapping and ends the setSystemConfig pass.
                        mapping.put(Integer.valueOf(key), value);
                    }
                }
                // The mapping is replaced as a whole. Without a netMapping object the previous
                // mapping stays.
                NetMapping.setMapping(mapping);
            }
        } else {
            SdkLogger.logDebug(TAG, "parseNetMapping", "netMapping 节点未下发,获取本地默认");
        }
    }

    /**
     * 异步获取悬浮菜单配置
     */
    public static void asyncGetFloatMenuConfig(final int retryLimit) {
        // Fire-and-forget: it makes up to retryLimit by-key attempts on a named thread, applies
        // only the float section, and reports nothing back on failure.
        SdkLogger.logDebug(TAG, "asyncGetFloatMenuConfig", "启动用于获取悬浮菜单配置的异步任务，尝试次数限制：" + retryLimit);
        new Thread("asyncGetFloatMenuConfigThread") {
            @Override
            public void run() {
                JSONObject json = syncSystemConfigByKey("floatConfig", retryLimit);
                if (json != null) {
                    SdkLogger.logDebug(TAG, "asyncGetFloatMenuConfig", "syncSystemConfigByKey获取成功，内容：" + json.toString());
                    try {
                        // The by-key response is expected as {clientConfig:{floatConfig:...}}. A
                        // non-object clientConfig arrives at parseFloatConfig as null, and the
                        // resulting exception is caught and logged below.
                        if (json.has("clientConfig")) {
                            JSONObject clientConfig = json.optJSONObject("clientConfig");
                            parseFloatConfig(clientConfig);
                        }
                    } catch (Exception e) {
                        SdkLogger.logErrorDetail(TAG, "asyncGetFloatMenuConfig", "json", "数据解析错误", e, 3,
                                "core_4.3.1");
                    }
                }
            }
        }.start();
    }

    public static void asyncGetNoticeConfig(final Callback<String> callback) {
        new Thread() {
            public void run() {
                // One attempt only. Note that the callback is invoked on this worker thread, not
                // the caller's.
                JSONObject json = syncSystemConfigByKey("notice", 1);
                String noticeConfig = null;
                if (json != null) {
                    try {
                        if (json.has("clientConfig")) {
                            JSONObject clientConfig = json.getJSONObject("clientConfig");
                            if (clientConfig != null) {
                                if (clientConfig.has("notice")) {
                                    JSONObject tipsJson = clientConfig.getJSONObject("notice");
                                    if (tipsJson != null) {

                                        if (tipsJson.has("data")) {
                                            noticeConfig = tipsJson.getJSONArray("data").toString();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        SdkLogger.logWarnMessage(TAG, "asyncGetAdvertiseConfig", "解析Notice配置失败");
                    }
                }
                SdkLogger.logDebug(TAG, "asyncGetAdvertiseConfig", "noticeConfig：" + noticeConfig);
                // The code is -2 in every outcome. Success shows only in the data: the "data"
                // array as JSON text, or null when the fetch, any level of nesting, or parsing
                // failed.
                callback.callback(-2, noticeConfig);
            }
        }.start();
    }

    private static void parseSystemConfig(ApiResponse resp) {
        try {
            JSONObject data = (JSONObject) resp.getData();
            // The write runs on its own thread, so saving the file and its digest may finish
            // during or after the synchronous parse below. loadedFromLocal is flipped first so
            // parseNavigationConfig sees the data as server-sourced.
            writeSystemConfigToLocal(data);
            loadedFromLocal = false;
            setSystemConfig(data);
        } catch (Exception e) {
            SdkLogger.logErrorDetail(TAG, "parseSystemConfig", "json", "数据解析错误", e, 3, "core_4.3.1");
        }
    }

    private static void saveExitDialogLayoutToFile(final String exitDialogLayout) {

        new Thread("saveConfigToFile") {
            public void run() {

                // Same files directory as the system config, but a separate file name.
                String filePath = SdkConfig.context.getFilesDir() + File.separator + EXIT_DIALOG_LAYOUT_FILE_NAME;
                FileOutputStream fos = null;
                try {
                    File file = new File(filePath);
                    // Deleting and recreating first means the new layout fully replaces the old
                    // one, with no leftover bytes. getBytes uses the platform default charset.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    fos.write(exitDialogLayout.getBytes());
                    fos.flush();

                } catch (Exception e) {
                    SdkLogger.logErrorDetail(TAG, "saveFile", "io", "无法将 " + exitDialogLayout + " 写入到" + filePath + "的文件中",
                            e, 2, CommonConst.MVE);
                } finally {
                    // closeQuietly also covers the case where the stream was never opened because
                    // createNewFile or the constructor failed.
                    IoUtil.closeQuietly(fos);
                }

            }
        }.start();
    }

    public static void writeSystemConfigToLocal(final JSONObject systemConfig) {
        new Thread("writeToLocalFile") {
            public void run() {
                // The digest is computed from the bytes actually written to disk. That is what
                // isLocalFileModified later compares against, so any edit to the file changes
                // which source readLocalFile uses.
                FileUtil.writeString(LOCAL_CONFIG_PATH, systemConfig.toString());

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(LOCAL_CONFIG_PATH));
                    // If the file cannot be opened for digesting, the path is deleted and a failed
                    // delete is logged. The stored digest is left unchanged in that case.
                    ChannelInfo.setSystemConfigMd5(SecurityUtil.digestStream(fis));
                } catch (FileNotFoundException e) {
                    if (!new File(LOCAL_CONFIG_PATH).delete()) {
                        SdkLogger.logErrorDetail(TAG, "writeToLocalFile", "resource", LOCAL_CONFIG_PATH + "文件删除失败", e,
                                3, "core_4.3.1");
                    }
                } finally {
                    IoUtil.closeQuietly(fis);
                }
            }
        }.start();
    }

    private static void parseRouteConfig(JSONObject resp, JSONObject clientCfg) throws JSONException {
        // A "route" array in clientConfig takes precedence over one at the top level. With
        // neither, ApiRoute keeps its current routes.
        JSONArray routeConfigList = clientCfg.optJSONArray("route");
        if (routeConfigList == null) {
            routeConfigList = resp.optJSONArray("route");
        }
        if (routeConfigList != null) {
            ApiRoute.setRoutes(routeConfigList);
        }
    }

    public static synchronized boolean waitSystemConfigResult() {
        boolean isSiParsed;
        // The fast path returns true without touching the network. Everything below runs only
        // while no si is known.
        if (ChannelInfo.isExistSi()) {
            isSiParsed = true;
        } else {
            SdkLogger.logDebug(TAG, "waitSystemConfigResult", "尚未获得si");
            if (isRequesting()) {
                try {
                    SdkLogger.logDebug(TAG, "waitSystemConfigResult", "SystemConfig 请求正在进行中");
                    // The callback is installed before the state is rechecked, so a request that
                    // finishes from here on will notify this lock.
                    waitLock = new Object();
                    waitCallback = new Callback<Boolean>() {
                        @Override
                        public void callback(Integer resultcode, Boolean data) {
                            synchronized (waitLock) {
                                waitLock.notify();
                            }
                        }
                    };
                    synchronized (waitLock) {
                        // This recheck under the lock avoids waiting forever. If the request
                        // reached STATE_DONE before this point, its notify has already fired and
                        // no wait happens. If it finishes later, the callback blocks on waitLock
                        // until wait() releases it.
                        if (isRequesting()) {
                            waitLock.wait();
                        }
                    }
                    // If the finished request still produced no si, one more synchronous request
                    // is made on this thread before the result is read.
                    if (!ChannelInfo.isExistSi()) {
                        requestSystemConfig();
                    }
                } catch (Exception e) {
                    SdkLogger.logErrorDetail(TAG, "waitSystemConfigResult", "INNER", e.getMessage(), e, 3,
                            "core_4.3.1");
                }
            } else {
                SdkLogger.logDebug(TAG, "waitSystemConfigResult", "没有正在进行的 SystemConfig 请求");
                requestSystemConfig();
            }
            // The result is reread from ChannelInfo, so it reflects whichever request ran last,
            // including a failure that left si missing.
            isSiParsed = ChannelInfo.isExistSi();
            SdkLogger.logDebug(TAG, "waitSystemConfigResult", "已完成 SystemConfig 请求, isExistSi=" + isSiParsed);
        }

        return isSiParsed;
    }

    /**
     * 通过syncSystemConfigByKey从服务器获取指定key下的配置信息
     *
     * @param cfgKey         请求字段key
     * @param maxRequestTime 尝试次数
     * @return 获取到的内容
     */
    private synchronized static JSONObject syncSystemConfigByKey(String cfgKey, int maxRequestTime) {
        // Attempts are counted down by recursion, so maxRequestTime is the total number of tries.
        // For example, with 2, a failure recurses with 1, a second failure recurses with 0, and
        // the 0 call returns null. Retries follow each other immediately.
        JSONObject noticeConfig;

        if (maxRequestTime <= 0) {
            SdkLogger.logDebug(TAG, "syncSystemConfigByKey", "syncSystemConfigByKey失败尝试次数已经超出限制，结束任务");
            noticeConfig = null;
        } else {
            SdkLogger.logDebug(TAG, "syncSystemConfigByKey", "尝试syncSystemConfigByKey：" + maxRequestTime);
            RequestData params = new RequestData();
            params.setGameParams(SdkConfig.gameParams);
            params.setConfigKey(cfgKey);
            ApiResponse resp = ApiResponseCache.getInstance().get("system.config", false);

            // A cached successful system.config response is reused only when its data has cfgKey
            // at the top level. In that case the whole cached data is returned instead of a by-key
            // request.
            boolean hasKey = false;
            if (resp != null && resp.isSuccess()) {
                JSONObject data = (JSONObject) resp.getData();
                if (data != null && data.has(cfgKey)) {
                    hasKey = true;
                }
            }

            if (!hasKey) {
                resp = ApiClient.request(ApiRoute.getUrl("system.configByKey"),
                        "system.configByKey", params, false, "core_4.3.1");
            }

            if (resp.isSuccess()) {
                noticeConfig = (JSONObject) resp.getData();
            } else {
                // The recursion re-enters the same synchronized method, which the class monitor
                // allows, and builds a fresh request on the next try.
                noticeConfig = syncSystemConfigByKey(cfgKey, maxRequestTime - 1);
            }
        }
        return noticeConfig;
    }

    private static void parseTrustDomain(JSONObject resp, JSONObject clientCfg) throws JSONException {
        JSONArray list = null;
        // The source is chosen by the presence of the key in clientConfig, not by its type. A
        // present non-array value leaves list null, and the current domains stay untouched.
        if (clientCfg.has("trustDomain")) {
            list = clientCfg.optJSONArray("trustDomain");
        } else {
            list = resp.optJSONArray("trustDomain");
        }
        if (list != null) {
            // The domains are replaced only when a list was found. Unlike the download-domain
            // list, a missing list does not clear or reset anything.
            TrustDomain.trustDomainList.clear();
            int count = list.length();
            for (int i = 0; i < count; i++) {
                TrustDomain.trustDomainList.add(list.getString(i));
            }
        }
    }

    public static synchronized boolean requestSystemConfig() {
        // Set before any work, so isRequesting reports true for the whole call, including the
        // parse.
        requestState = STATE_REQUESTING;
        try {
            RequestData params = new RequestData();
            params.setGameParams(SdkConfig.gameParams);
            // The disaster-recovery flag is passed to the network request. markRecovered runs
            // whenever the flag is on and the response succeeds, even if that response came from
            // the cache.
            boolean useDisater = DisasterRecovery.isEnabled(AssetsProvider.getContext());
            ApiResponse resp = ApiResponseCache.getInstance().get("system.config", false);
            // A cached successful response is reused. Only a missing or failed cache entry
            // triggers a network request.
            if (resp == null || !resp.isSuccess()) {
                resp = ApiClient.request(ApiRoute.getUrl("system.config"), "system.config", params, useDisater, "core_4.3.1");
            }
            if (resp.isSuccess()) {
                if (useDisater) {
                    DisasterRecovery.markRecovered();
                }
                parseSystemConfig(resp);
            }

            return resp.isSuccess();
        } finally {
            // The finally block marks the request done and fires the wait callback even when the
            // request or the parse throws, so a thread blocked in waitSystemConfigResult is
            // released.
            requestState = STATE_DONE;
            if (waitCallback != null) {
                waitCallback.callback(0, ChannelInfo.isExistSi());
            }
        }
    }

    public static void readSystemConfigFromLocal() {
        SdkLogger.logDebug(TAG, "readSystemConfigFromLocal", "read systemConfig from local");
        JSONObject localSystemConfig = readLocalFile();

        // On success the source is marked local before parsing. If the file cannot be read or
        // parsed, the config is flagged unavailable and an init-failure event is tracked instead.
        if (localSystemConfig != null) {
            loadedFromLocal = true;
            setSystemConfig(localSystemConfig);
        } else {
            SdkConfig.systemConfigAvailable = false;
            EventTracker.track("LW_INIT_FAIL_SYSTEMCONFIG_LOCAL");
        }
    }

    private static void setSystemConfig(JSONObject data) {
        try {
            if (data == null) {
                SdkLogger.logErrorDetail(TAG, "setSystemConfig", "resource", "systemConfig 返回的data为null", null,
                        63, "core_4.3.1");
            } else {

                JSONObject clientConfig = null;
                // The server may nest settings under "clientConfig" or send them flat. In the flat
                // case the same object serves as both data and clientConfig. A "clientConfig"
                // value that is not an object gives null here, and the exception that follows is
                // caught below, so nothing is applied.
                if (data.has("clientConfig")) {
                    clientConfig = data.optJSONObject("clientConfig");
                } else {
                    clientConfig = data;
                }
                SdkLogger.logDebug(TAG, "setSystemConfig", clientConfig.toString());

                // gameId is applied before the other steps and is read from the top-level data.
                parseGameId(data);

                // The steps run in this order and share one try block. An exception in any step
                // skips all the steps after it, while earlier ones stay applied.
                parseConnectTimeout(clientConfig);

                parseTenrai(clientConfig);
                // parseClientConfig runs its own long chain, including the navigation step, which
                // relies on loadedFromLocal having been set by the caller.
                parseClientConfig(clientConfig);
                parseRouteConfig(data, clientConfig);
                parseTrustDomain(data, clientConfig);
                parseTrustDownloadDomain(data, clientConfig);
                // The log, route, trust-domain and appCache steps take both objects: they read the
                // top-level data either as a fallback or as a gate.
                parseLogConfig(data, clientConfig);
                parseAppCacheConfig(data, clientConfig);
                parseSi(data);
                parseAdvertise(clientConfig);
                parseNoticeSwitch(clientConfig);
                parseSubmitEvents(clientConfig);
                parseEventInterval(clientConfig);

                parseUpdateNineGame(clientConfig);
                parsePullUpParamsForGameUpdate(clientConfig);
                parseAntiHijackSwitch(clientConfig);
                parseDown9Contactors(clientConfig);
                parseNgDownProgressDialogConfig(clientConfig);
                parseDownloadContentTypeBlackList(clientConfig);
                parseAlixApkUrl(clientConfig);
                parseTaskConfig(clientConfig);
                parseShareConfig(clientConfig);
                parseGameUpdateConfig(clientConfig);
                parseMaxUcAccountNum(clientConfig);
            }

        } catch (Exception e) {
            SdkLogger.logErrorDetail(TAG, "setSystemConfig", "json", data.toString(), e, 62, "core_4.3.1");
        }
    }

    private static void parseTrustDownloadDomain(JSONObject resp, JSONObject clientCfg) throws JSONException {
        JSONArray list = null;
        if (clientCfg.has("trustDownloadDomain")) {
            list = clientCfg.optJSONArray("trustDownloadDomain");
        } else {
            list = resp.optJSONArray("trustDownloadDomain");
        }

        // The download-domain list is cleared on every pass. When neither object provides a list,
        // it is reset to the two built-in domains rather than kept.
        TrustDomain.trustDownloadDomainList.clear();
        if (list != null) {
            int count = list.length();
            for (int i = 0; i < count; i++) {
                TrustDomain.trustDownloadDomainList.add(list.getString(i));
            }
        } else {
            TrustDomain.trustDownloadDomainList.add("trusted-a.example");
            TrustDomain.trustDownloadDomainList.add("trusted-b.example");
        }
    }

    private static void parseShareConfig(JSONObject clientCfg) {
        // The object is stored as JSON text. A missing or non-object value leaves the stored
        // ShareConfig unchanged.
        JSONObject shareCfgJson = clientCfg.optJSONObject("ShareConfig");
        if (shareCfgJson != null) {
            String config = shareCfgJson.toString();
            RemoteConfig.getInstance().put("ShareConfig", config);
        }
    }

    private static void parseLogConfig(JSONObject resp, JSONObject clientCfg) throws JSONException {
        JSONObject logCfg = null;
        // clientConfig's "log" takes precedence by key presence. Otherwise the top-level "log" is
        // used.
        if (clientCfg.has("log")) {
            logCfg = clientCfg.optJSONObject("log");
        } else {
            logCfg = resp.optJSONObject("log");
        }
        SdkLogger.logDebug(TAG, "parseLogConfig", "logCfg = " + (logCfg == null ? "" : logCfg.toString()));
        if (logCfg != null) {
            // Defaults are size 10, upload 1 and level 0. If "upload" is 0, the flags become 0.
            // Otherwise the flags come from "level". For example, {"upload":1,"level":3} sets 3,
            // {"upload":0,"level":3} sets 0, and {} sets 0.
            int size = logCfg.optInt("size", 10);
            int logLevel = logCfg.optInt("upload", 1);
            int logUploadType = logCfg.optInt("level", 0);

            if (logLevel == 0) {
                LogUploader.setUploadFlags(logLevel);
            } else {
                LogUploader.setUploadFlags(logUploadType);
            }
            LogUploader.setMaxSizeKb(size);
        }
    }

    public static boolean isRequesting() {
        // Reads the static state without locking. It is true only between the start of
        // requestSystemConfig and its finally block.
        return STATE_REQUESTING == requestState;
    }

    private static void parseGameUpdateConfig(JSONObject clientCfg) {
        // The object is stored as JSON text. A missing or non-object value keeps the previous
        // GameUpdateConfig.
        JSONObject json = clientCfg.optJSONObject("GameUpdateConfig");
        if (json != null) {
            RemoteConfig.getInstance().put("GameUpdateConfig", json.toString());
        }
    }

    private static void parseAppCacheConfig(JSONObject resp, JSONObject clientCfg) throws JSONException {
        // Gated on the top-level key: clientConfig's appCache is consulted only when the top level
        // also has one, and then it wins. For example, top 0 and client 1 give 1.
        if (resp.has("appCache")) {
            int appCache = resp.optInt("appCache", 0);
            if (clientCfg.has("appCache")) {
                appCache = clientCfg.optInt("appCache", 0);
            }
            SdkLogger.logDebug(TAG, "parseAppCacheConfig", "appCache = " + appCache);
            ChannelInfo.setAppCache(appCache);
            // Only the value 1 clears the WebView cache. A failure while clearing is logged
            // without stopping the parse.
            if (appCache == 1) {
                try {
                    WebBridge.clearWebviewCache(AssetsProvider.getContext());
                } catch (Exception e) {
                    SdkLogger.logErrorDetail(TAG, "parseAppCacheConfig", "INNER", e.getMessage(), e, 3,
                            "core_4.3.1");
                }
            }
        }

    }

    private static void parseMaxUcAccountNum(JSONObject clientCfg) {
        // optInt returns 0 for a missing or non-numeric key, and 0 is treated as "not sent".
        int maxUcAccountNum = clientCfg.optInt("maxUcAccountNum");

        if (maxUcAccountNum == 0) {

            // For 0, 99 is stored only when nothing is stored yet. Otherwise the earlier value is
            // kept. Any non-zero value, even a negative one, is stored as a string; for example, 5
            // becomes "5".
            if (RemoteConfig.getInstance().get("maxUcAccountNum") == null) {
                maxUcAccountNum = 99;
            } else {
                return;
            }

        }
        RemoteConfig.getInstance().put("maxUcAccountNum", "" + maxUcAccountNum);

    }

    private static void parseAlixApkUrl(JSONObject clientCfg) {

        // Only a non-empty URL is stored. Otherwise the earlier alixApkUrl remains.
        String url = clientCfg.optString("alixApkUrl", null);
        if (!StringUtil.isEmpty(url)) {
            RemoteConfig.getInstance().put("alixApkUrl", url);
        }

    }

    private static JSONObject readLocalFile() {
        JSONObject systemConfigJson = null;
        InputStream is = null;
        String content = "";
        try {
            // When the cached file is missing or its digest differs from the saved one, the cached
            // copy is bypassed in favour of the UI project's copy, with the bundled asset as a
            // last resort.
            if (isLocalFileModified()) {
                try {
                    RexProject project = UiRexConfig.getProjectByName(SdkConfig.uiProject);
                    if (project == null) {
                        // Throwing IOException jumps to the asset fallback. FileNotFoundException
                        // is an IOException, so a missing project file takes the same route.
                        throw new IOException("no curRexProject");
                    }

                    String projectName = project.getName();
                    // For example, project "p" gives
                    // <filesDir>/ucgamesdk/ui/p/conf/uc_systemConfig.json.
                    String configPath = SdkConfig.context.getFilesDir() + File.separator
                            + String.format(CONFIG_PATH_FORMAT, "ui" + File.separator + projectName + File.separator + "conf");
                    is = new FileInputStream(configPath);
                } catch (IOException e) {
                    // 读取渠道资源失败，读取默认资源数据
                    SdkLogger.logDebug(TAG, "readLocalFile", "从渠道资源读取默认systemConfig信息失败，改从默认位置读取");
                    is = AssetsProvider.openAsset(String.format(CONFIG_PATH_FORMAT, "config"));
                }
            } else {
                is = new FileInputStream(new File(LOCAL_CONFIG_PATH));
            }

            // If no stream was obtained, the method returns null without logging. Any read, decode
            // or JSON failure below is logged and also leads to null.
            if (is != null) {
                content = SecurityUtil.decode(IoUtil.readFully(is));
                systemConfigJson = new JSONObject(content);
            }
        } catch (FileNotFoundException e) {
            SdkLogger.logErrorDetail(TAG, "readLocalFile", "io", "uc_systemConfig.json 文件不存在", e, 2,
                    "core_4.3.1");
        } catch (IOException e) {
            SdkLogger.logErrorDetail(TAG, "readLocalFile", "io", "uc_systemConfig.json 文件不存在", e, 2,
                    "core_4.3.1");
        } catch (JSONException e) {
            SdkLogger.logErrorDetail(TAG, "readLocalFile", "json", "读取uc_systemConfig.json文件后，转换成JSON对象错误，转化前的内容为 = " + content,
                    null, 2, "core_4.3.1");
        } finally {
            // The stream is closed on every path, including when it is null.
            IoUtil.closeQuietly(is);
        }
        return systemConfigJson;
    }

    private static void parseDownloadContentTypeBlackList(JSONObject clientCfg) {
        JSONObject blackListJson = clientCfg.optJSONObject("downloadContentTypeBlackList");
        if (blackListJson != null) {
            RemoteConfig.getInstance().put("downloadContentTypeBlackList", blackListJson.toString());
        }

    }

    private static void parseNgDownProgressDialogConfig(JSONObject clientCfg) {

        // Each of the three dialog groups is stored as JSON text under its own key. A group that
        // is absent or not an object keeps its previous stored value.
        JSONObject json = clientCfg.optJSONObject("ngDownProgressDialogCOnfig");

        if (json != null) {
            RemoteConfig cfg = RemoteConfig.getInstance();

            JSONObject groupJson = json.optJSONObject("downloadProgressDialog");
            if (groupJson != null) {
                cfg.put("downloadProgressDialog", groupJson.toString());
            }

            groupJson = json.optJSONObject("downloadExitConfirmDialog");
            if (groupJson != null) {
                cfg.put("downloadExitConfirmDialog", groupJson.toString());
            }

            groupJson = json.optJSONObject("downloadErrorDialog");
            if (groupJson != null) {
                cfg.put("downloadErrorDialog", groupJson.toString());
            }
        }

    }

    /**
     * 比较文件的md5与已保存的文件md5
     */
    private static boolean isLocalFileModified() {
        // Starts as "modified". It becomes false only when the file exists, can be opened, and its
        // digest equals the one stored by writeSystemConfigToLocal. A missing or unopenable file
        // therefore counts as modified.
        boolean result = true;
        File file = new File(LOCAL_CONFIG_PATH);
        if (!file.exists()) {
            return result;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            String fileMd5 = SecurityUtil.digestStream(fis);
            if (StringUtil.isEqual(fileMd5, ChannelInfo.getSystemConfigMd5())) {
                result = false;
            }
        } catch (FileNotFoundException e) {
            SdkLogger.logDebug(TAG, "isFileModified", LOCAL_CONFIG_PATH + "文件不存在");
        } finally {
            IoUtil.closeQuietly(fis);
        }
        return result;
    }

    private static JSONObject synGetNavigationConfigByKey() {
        SdkLogger.logDebug(TAG, "synGetNavigationConfigByKey", "");
        JSONObject navigationConfig = null;
        // One attempt. Null comes back if the fetch fails or if clientConfig or navigationConfig
        // is missing or not an object.
        JSONObject data = syncSystemConfigByKey("navigationConfig", 1);
        if (data != null) {
            JSONObject clientConfig = data.optJSONObject("clientConfig");
            if (clientConfig != null) {
                navigationConfig = clientConfig.optJSONObject("navigationConfig");
            }
        }

        return navigationConfig;
    }

    private static void parseDown9Contactors(JSONObject clientCfg) {

        JSONArray contactors = clientCfg.optJSONArray("down9GameContactor");
        if (contactors != null) {
            Down9ContactorManager manager = Down9ContactorManager.getInstance();
            // The contactors are cleared only when an array is sent, and then fully replaced.
            // optString turns a null element into "".
            manager.clearContactors();

            for (int i = 0; i < contactors.length(); i++) {
                manager.addContactor(contactors.optString(i));
            }
        }

    }

    /**
     * 反劫持开关
     */
    private static void parseAntiHijackSwitch(JSONObject clientCfg) {

        // Written on every pass, so a config without this key resets the switch to 1.
        int antiHijackSwitch = clientCfg.optInt("antiHijackSwitch", 1);
        SwitchConfig.putInt("antiHijackSwitch", antiHijackSwitch);

    }

    /**
     * 解析任务配置
     */
    private static void parseTaskConfig(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseSomething", "");

        JSONObject taskConfigJson = clientCfg.optJSONObject(ParsedTaskConfig.CONFIG_KEY);
        if (taskConfigJson != null) {
            ParsedTaskConfig config = new ParsedTaskConfigParser().parse(taskConfigJson);
            // Tasks are dispatched only for a non-null, valid config with at least one task.
            // Otherwise the pass only logs.
            if (config == null || !config.isValid() || config.getTasks().isEmpty()) {
                SdkLogger.logDebug(TAG, "parseSomething", "There is nothing to do.");
            } else {
                TaskDispatcher.getInstance().dispatch(config);
            }
        }
    }

    private static void parseNoticeSwitch(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseNoticeSwitch", "");
        if (clientCfg.has("noticeSwitch")) {
            JSONObject json = clientCfg.optJSONObject("noticeSwitch");
            // Each key becomes a boolean switch. Values optBoolean cannot read as a boolean become
            // false. Switches not listed keep their earlier values.
            Iterator<String> keyIter = json.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                SwitchConfig.putBoolean(key, json.optBoolean(key));
            }
        }
    }

    /**
     * 解析广告配置
     */
    private static void parseAdvertise(JSONObject clientCfg) {
        if (clientCfg.has("advertisementConfig")) {

            // A present non-array value reaches AdvertisementManager.parse as null.
            JSONArray advertisementConfigJson = clientCfg.optJSONArray("advertisementConfig");

            SdkLogger.logDebug(TAG, "parseAdvertise", "advConfig:" + advertisementConfigJson);
            AdvertisementManager.parse(advertisementConfigJson);

        } else {
            SdkLogger.logDebug(TAG, "parseAdvertise", "advertisementConfig 节点未下发");
        }
    }

    private static void parseClientConfig(JSONObject clientCfg) throws JSONException {

        // ClientConfig receives the whole object first. The individually validated settings and
        // the sub-parsers below follow it.
        ClientConfig.load(clientCfg);

        if (clientCfg.has("apiLimitPeriod")) {
            // The current value is the fallback, so a non-numeric entry rewrites the existing
            // setting. Only positive numbers are accepted; zero or negative is logged and ignored.
            int apiLimitPeriod = clientCfg.optInt("apiLimitPeriod", SdkConfig.apiLimitPeriod);
            if (apiLimitPeriod > 0) {
                SdkConfig.apiLimitPeriod = apiLimitPeriod;
            } else {
                SdkLogger.logErrorDetail(TAG, "parseClientConfig", "json", "apiLimitPeriod = " + apiLimitPeriod, null,
                        62, "core_4.3.1");

            }
        }

        if (clientCfg.has("apiLimitCount")) {
            int apiLimitCount = clientCfg.optInt("apiLimitCount", SdkConfig.apiLimitCount);
            if (apiLimitCount > 0) {
                SdkConfig.apiLimitCount = apiLimitCount;
            } else {
                SdkLogger.logErrorDetail(TAG, "parseClientConfig", "json", "apiLimitCount = " + apiLimitCount, null,
                        62, "core_4.3.1");

            }
        }

        if (clientCfg.has("firstTipsDispalyTime")) {
            int tips = clientCfg.optInt("firstTipsDispalyTime", SdkConfig.firstTipsDisplayTime);
            if (tips > 0) {
                SdkConfig.firstTipsDisplayTime = tips;
            } else {
                SdkLogger.logErrorDetail(TAG, "parseClientConfig", "json", "firstTipsDispalyTime = " + tips, null,
                        62, "core_4.3.1");
            }
        }

        if (clientCfg.has("getTipsInfoTime")) {
            int tips = clientCfg.optInt("getTipsInfoTime", SdkConfig.tipsInfoTime);
            if (tips > 0) {
                SdkConfig.tipsInfoTime = tips;
            } else {
                SdkLogger.logErrorDetail(TAG, "parseClientConfig", "json", "getTipsInfoTime = " + tips, null, 62,
                        "core_4.3.1");
            }
        }

        if (clientCfg.has("getMsgInterval")) {
            int tips = clientCfg.optInt("getMsgInterval", SdkConfig.msgInterval);
            // Unlike its neighbours, this interval accepts 0. Only negative values are rejected.
            if (tips >= 0) {
                SdkConfig.msgInterval = tips;
            } else {
                SdkLogger.logErrorDetail(TAG, "parseClientConfig", "json", "getMsgInterval = " + tips, null, 62,
                        "core_4.3.1");
            }
        }

        if (clientCfg.has("tipsShowBlankPeriod")) {
            int tips = clientCfg.optInt("tipsShowBlankPeriod", SdkConfig.tipsShowBlankPeriod);
            if (tips > 0) {
                SdkConfig.tipsShowBlankPeriod = tips;
            } else {
                SdkLogger.logErrorDetail(TAG, "parseClientConfig", "json", "tipsShowBlankPeriod = " + tips, null,
                        62, "core_4.3.1");
            }
        }

        if (clientCfg.has("loginUISwitchByUC")) {
            int loginUISwitchByUC = clientCfg.optInt("loginUISwitchByUC", 0);
            // The number is compared with the enum ordinals. Any value matching neither
            // USE_STANDARD nor USE_WIDGET selects DEFAULT.
            if (UCLoginFaceType.USE_STANDARD.ordinal() == loginUISwitchByUC) {
                UIStyleConfig.loginFaceType = UCLoginFaceType.USE_STANDARD;
            } else if (UCLoginFaceType.USE_WIDGET.ordinal() == loginUISwitchByUC) {
                UIStyleConfig.loginFaceType = UCLoginFaceType.USE_WIDGET;
            } else {
                UIStyleConfig.loginFaceType = UCLoginFaceType.DEFAULT;
            }
        }

        if (clientCfg.has("resetUI")) {
            // getInt throws JSONException for a non-numeric value, which ends the pass. An absent
            // key resets to 0 rather than keeping an earlier value.
            ChannelInfo.setResetUI(clientCfg.getInt("resetUI"));
        } else {
            ChannelInfo.setResetUI(0);
        }

        if (clientCfg.has("sendUserAliveInterval")) {
            // A present but non-numeric value gives 60. An absent key uses the channel's default
            // interval instead.
            HeartBeatConfig.setUserAliveInterval(clientCfg.optInt("sendUserAliveInterval", 60));
        } else {
            HeartBeatConfig.setUserAliveInterval(ChannelInfo.getDefaultUserAliveInterval());
        }

        JSONObject heartBeatCfg = null;
        if (clientCfg.has("heartBeatConfig")) {
            heartBeatCfg = clientCfg.optJSONObject("heartBeatConfig");
        }
        // Starts from the channel defaults and overrides only the keys present, then always writes
        // both. Each pass therefore resets to the channel defaults unless the server overrides
        // them.
        boolean enableForegroundMsgs = ChannelInfo.isForegroundMsgsEnabled();
        boolean enableBackgroundMsgs = ChannelInfo.isBackgroundMsgsEnabled();
        if (heartBeatCfg != null) {
            if (heartBeatCfg.has("enableForegroundMsgs")) {
                enableForegroundMsgs = heartBeatCfg.optBoolean("enableForegroundMsgs", enableForegroundMsgs);
            }
            if (heartBeatCfg.has("enableBackgroundMsgs")) {
                enableBackgroundMsgs = heartBeatCfg.optBoolean("enableBackgroundMsgs", enableBackgroundMsgs);
            }
        }
        HeartBeatConfig.setForegroundMsgsEnabled(enableForegroundMsgs);
        HeartBeatConfig.setBackgroundMsgsEnabled(enableBackgroundMsgs);

        //是否显示悬浮按钮
        if (clientCfg.has("floatHidden")) {

            int floatHidden = clientCfg.optInt("floatHidden", -1);
            // Negative or non-numeric values (read as -1) are logged and treated as 0. Only
            // exactly 1 hides the button; 2, for example, shows it.
            if (floatHidden < 0) {
                SdkLogger.logErrorDetail(TAG, "parseClientConfig", "", "是否隐藏悬浮按钮配置错误", null, 62,
                        "core_4.3.1");
                floatHidden = 0;
            }

            FloaterVisibility.hidden = (floatHidden == 1) ? true : false;
        }


        if (clientCfg.has("loginTipsShowTime")) {
            int loginTipsShowTime = clientCfg.optInt("loginTipsShowTime", -1);

            // A negative or non-numeric show time is logged and replaced by 3.
            if (loginTipsShowTime < 0) {
                SdkLogger.logErrorDetail(TAG, "parseClientConfig", "", "自动登录tips显示时间配置错误", null, 62,
                        "core_4.3.1");
                loginTipsShowTime = 3;
            }

            LoginTipsManager.setShowTime(loginTipsShowTime);
        }

        parsePasswordUpdateConfig(clientCfg);

        // parseUrlAppendParams must stay before parseUrlPostParams: only the former resets
        // UrlParamCollection, and both write into it.
        parseSwitchConfig(clientCfg);

        parseUrlAppendParams(clientCfg);

        parseThirdPartyConfig(clientCfg);

        // The layout is handled before the contents. Saving the layout to disk happens on a
        // background thread.
        parseExitDialogLayoutConfig(clientCfg);
        parseExitDialogContentsConfig(clientCfg);
        parseMsgTips(clientCfg);
        parseFloatConfig(clientCfg);
        parseTenraiLogConfig(clientCfg);

        parseUrlPostParams(clientCfg);

        parseNavigationConfig(clientCfg);

        parseStrings(clientCfg);

        parsePhoneLoginConfig(clientCfg);

        parseDisablePhoneLogin(clientCfg);

        parseOrientConfig(clientCfg);

        parseCheckAppList(clientCfg);

        parseOperatorConfig(clientCfg);

        parseNetMapping(clientCfg);
    }

    /**
     * 解析退出对话框的 wap 内容 开关
     */
    @SuppressWarnings("static-access")
    private static void parseExitDialogContentsConfig(JSONObject clientCfg) {
        SdkLogger.logDebug(TAG, "parseExitDialogContentsConfig", "");
        // Defaults to 1. Any other value returns early and leaves the current exit-dialog contents
        // in place.
        int useServerexitdialogContentSwitch = clientCfg.optInt("useServerExitdialogContentSwitch", 1);

        SdkLogger.logDebug(TAG, "parseExitDialogContentsConfig", "useServerExitDialogContentSwitch:"
                + useServerexitdialogContentSwitch);

        if (useServerexitdialogContentSwitch != 1) {
            SdkLogger.logDebug(TAG, "parseExitDialogContentsConfig", "不使用下发退出框内容");
            return;
        }

        JSONArray exitDialogContents = clientCfg.optJSONArray("exitDialogContents");
        // With the switch on, a missing or non-array "exitDialogContents" is passed on as null.
        ExitDialogContentManager.setContents(exitDialogContents);
    }

    private static void parseExitDialogLayoutConfig(JSONObject clientCfg) {
        if (clientCfg.has("exitDialogLayout")) {
            // 保存退出对话框布局到文件中
            JSONObject json = clientCfg.optJSONObject("exitDialogLayout");
            // An empty object is logged as an error and not written, so the previously saved
            // layout file remains.
            if (json != null && json.length() > 0) {
                saveExitDialogLayoutToFile(json.toString());
                SdkLogger.logDebug(TAG, "parseExitDialogLayoutConfig", json.toString());
            } else {
                SdkLogger.logErrorDetail(TAG, "parseExitDialogLayoutConfig", "json",
                        "parseExitDialogLayoutConfig key is null", null, 62, "core_4.3.1");
            }

        } else {
            SdkLogger.logDebug(TAG, "parseExitDialogConfig", "exitDialog 节点未下发");
        }
    }

    /**
     * 随机密码强制更新配置
     */
    private static void parsePasswordUpdateConfig(JSONObject clientCfg) {
        if (clientCfg.has("randomPasswdUpdate")) {
            JSONObject json = clientCfg.optJSONObject("randomPasswdUpdate");
            if (json != null) {

                // Defaults are disable 0, remind 6 and force 12. Only disable equal to 1 turns the
                // feature off; any other number enables it.
                int disable = json.optInt("disable", 0);
                int remind = json.optInt("remind", 6);
                int force = json.optInt("force", 12);

                SdkLogger.logDebug(TAG, "parsePasswordUpdateConfig", json.toString());
                if (disable == 1) {
                    PasswordUpdateConfig.setDisabled(true);
                } else {
                    PasswordUpdateConfig.setDisabled(false);
                }

                PasswordUpdateConfig.setForcePeriod(force);
                PasswordUpdateConfig.setRemindPeriod(remind);
            } else {
                SdkLogger.logErrorDetail(TAG, "parsePasswordUpdateConfig", "json", "parsePasswordUpdateConfig key is null",
                        null, 62, "core_4.3.1");
            }
        } else {
            SdkLogger.logDebug(TAG, "parsePasswordUpdateConfig", "randomPasswdUpdate 节点未下发");
        }
    }

    /**
     * 解析接口开关
     */
    private static void parseSwitchConfig(JSONObject clientCfg) throws JSONException {

        // 是否开启设备验证
        int deviceVerifySwitch = clientCfg.optInt("deviceVerifySwitch", 1);
        // These six switches are written on every pass. Missing keys reset them to their defaults:
        // 1 for all except behaviorsLogsSwitch, which defaults to 0.
        SwitchConfig.putInt("deviceVerifySwitch", deviceVerifySwitch);

        // 是否开启短信验证码
        int smsCodeSwitch = clientCfg.optInt("smsCodeSwitch", 1);
        SwitchConfig.putInt("smsCodeSwitch", smsCodeSwitch);

        // behaviorsLogsSwitch
        int behaviorsLogsSwitch = clientCfg.optInt("behaviorsLogsSwitch", 0);
        SwitchConfig.putInt("behaviorsLogsSwitch", behaviorsLogsSwitch);

        // hiddenButtonSwitch 隐藏按钮开关 (菜单)
        int hiddenButtonSwitch = clientCfg.optInt("hiddenButtonSwitch", 1);
        SwitchConfig.putInt("hiddenButtonSwitch", hiddenButtonSwitch);

        // exitDialogSwitch
        int exitDialogSwitch = clientCfg.optInt("exitDialogSwitch", 1);
        SwitchConfig.putInt("exitDialogSwitch", exitDialogSwitch);

        // appUpdateSwitch 应用更新开关
        int appUpdateSwitch = clientCfg.optInt("appUpdateSwitch", 1);
        SwitchConfig.putInt("appUpdateSwitch", appUpdateSwitch);

        SdkLogger.logDebug(TAG, "parseSwitchConfig", "deviceVerifySwitch:" + deviceVerifySwitch);
        SdkLogger.logDebug(TAG, "parseSwitchConfig", "smsCodeSwitch:" + smsCodeSwitch);
        SdkLogger.logDebug(TAG, "parseSwitchConfig", "behaviorsLogsSwitch:" + behaviorsLogsSwitch);
        SdkLogger.logDebug(TAG, "parseSwitchConfig", "hiddenButtonSwitch:" + hiddenButtonSwitch);
        SdkLogger.logDebug(TAG, "parseSwitchConfig", "exitDialogSwitch:" + exitDialogSwitch);
        SdkLogger.logDebug(TAG, "parseSwitchConfig", "appUpdateSwitch:" + appUpdateSwitch);

        if (clientCfg.has("initstat")) {
            // getInt throws JSONException on a non-numeric value, ending the pass. When the key is
            // absent, both ChannelInfo and SwitchConfig keep their earlier values. Any non-zero
            // value counts as true.
            int initstat = clientCfg.getInt("initstat");
            ChannelInfo.setInitStat(initstat);
            SwitchConfig.putBoolean("initstat", initstat != 0);
        }

        if (clientCfg.has("clientDown")) {
            int clientDown = clientCfg.getInt("clientDown");
            ChannelInfo.setClientDown(clientDown);
            SwitchConfig.putBoolean("clientDown", clientDown != 0);
        }

        if (clientCfg.has("OrientLandscape")) {
            int OrientLandscape = clientCfg.getInt("OrientLandscape");
            SwitchConfig.putBoolean("OrientLandscape", OrientLandscape != 0);
        }
    }

    private static void parseUrlAppendParams(JSONObject clientCfg) throws JSONException {

        // Runs before anything is read, so the previous append and post parameters are dropped
        // even when this pass sends neither section.
        UrlParamCollection.reset();

        // 解析URL参数
        if (clientCfg.has("urlAppendParams")) {
            JSONObject json = clientCfg.getJSONObject("urlAppendParams");
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();

                // An empty key stops the loop. The remaining keys are skipped, while those already
                // stored stay.
                if (StringUtil.isEmpty(key)) {
                    SdkLogger.logErrorDetail(TAG, "parseUrlAppendParams", "json", "putURLAppendParams key is null", null,
                            62, "core_4.3.1");
                    break;
                }
                // getJSONObject throws for a non-object value, ending the pass. A null map (empty
                // object, or one with an empty inner key) is skipped.
                Map<String, String> params = toStringMap(json.getJSONObject(key));
                if (params != null) {
                    UrlParamCollection.put(key, params);
                }

            }
        }

    }

    /**
     * There is no reset here. This relies on parseUrlAppendParams having cleared the collection
     * earlier in the same parseClientConfig call.
     */
    private static void parseUrlPostParams(JSONObject clientCfg) throws JSONException {

        // 解析URL参数
        if (clientCfg.has("urlPostParams")) {
            JSONObject json = clientCfg.getJSONObject("urlPostParams");
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (StringUtil.isEmpty(key)) {
                    SdkLogger.logErrorDetail(TAG, "parseUrlPostParams", "json", "putURLPostParams key is null", null,
                            62, "core_4.3.1");
                    break;
                }
                Map<String, String> params = toStringMap(json.getJSONObject(key));
                if (params != null) {
                    UrlParamCollection.put(key, params);
                }
            }
        }
    }

    /**
     * Returns null when the object has no keys, or as soon as any key is empty, which discards
     * entries already collected. For example, {"a":1,"b":"x"} gives {a:"1", b:"x"}.
     */
    private static Map<String, String> toStringMap(JSONObject data) {

        Map<String, String> resultMap = null;

        Iterator<String> iterator = data.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            if (StringUtil.isEmpty(key)) {
                return null;
            }

            if (resultMap == null) {
                resultMap = new HashMap<String, String>();
            }

            // The instanceof test is false only when opt returns null. Any other value, including
            // a nested object or array, is stored as its toString text.
            resultMap.put(key, data.opt(key) instanceof Object ? data.opt(key).toString() : data.optString(key));

        }

        return resultMap;
    }

    private static void parseGameId(JSONObject systemConfig) throws JSONException {
        if (systemConfig.has("gameId")) {
            // Read from the top-level data. optInt gives 0 for a present non-numeric value.
            SdkConfig.gameId = systemConfig.optInt("gameId");
        }
    }

    private static void parseThirdPartyConfig(JSONObject clientCfg) throws JSONException {
        if (clientCfg.has("thirdPartyConfig")) {
            // A present non-array value reaches ThirdPartyManager.parse as null.
            ThirdPartyManager.parse(clientCfg.optJSONArray("thirdPartyConfig"));
        }
    }

    private static void parseSubmitEvents(JSONObject clientCfg) throws JSONException {

        // 加载需要提交到服务器的EVENT_ID列表
        if (clientCfg.has("submitEvents")) {
            JSONArray array = clientCfg.optJSONArray("submitEvents");
            if (array != null) {
                // Edits the filter's own set in place: it is cleared and refilled only when an
                // array is sent. A bad element makes getString throw and end the pass, leaving the
                // set partly filled.
                Set<String> events = SubmitEventFilter.getInstance().getSubmitEvents();
                events.clear();
                for (int i = 0; i < array.length(); ++i) {
                    events.add(array.getString(i));
                }
            }
        }
    }

    private static void parseUpdateNineGame(JSONObject json) {
        if (json.has("updateNineGame")) {
            JSONObject jsonObject = json.optJSONObject("updateNineGame");
            // Stored as JSON text. Without the key, the earlier stored value remains.
            RemoteConfig.getInstance().put("updateNineGame", jsonObject.toString());
        }
    }
}
