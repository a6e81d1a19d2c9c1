/*
 * Writes SDK log lines to local files and logcat, and uploads them to the log service. Debug,
 * info, warn and update lines share writeLog, which formats className`method`message and hands it
 * to Logger under a LogType. Error details go through reportError as a JSON record of type
 * NEW_ERR. Stat lines are keyed timings: an "enter" action stores a start time in Logger, and a
 * later action on the same key emits key`action`duration`refTime`ucid`extra, either written to
 * file or uploaded on a new thread with a file fallback. The static level field gates debug, warn
 * and error output.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.UCLogLevel;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.request.UploadRequest;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.util.app.AppVersion;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.security.key.PublicKeyVerifier;
import cn.uc.network.NetworkType;
import cn.uc.network.NetworkUtil;
import cn.uc.sdk.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *    SDK日志类
 * */
public final class SdkLogger {
    /**
     * Tag for every logcat line printed by printToLogcat.
     */
    private static final String ANDROID_TAG = "UCGameSdk";
    /**
     * Tag used for the logger's own debug lines about stat uploads and stat dumps.
     */
    private static final String LOG_TAG = "UCLog";

    /**
     * Defaults to version 1 and the "log.collect.sdklog" path; LogUploader uses this form with its
     * per-type bit as the type.
     */
    public static ApiResponse uploadLog(String content, int type) {
    	return uploadLog(content, type, 0x01, "log.collect.sdklog");
    }
    
    /**
     * Used with version 2 by the immediate stat uploads below.
     */
    public static ApiResponse uploadLog(String content, int type, int version) {
    	return uploadLog(content, type, version, "log.collect.sdklog");
    }
    
    /**
     * 上传日志
     * @param content 日志内容
     * @param type 日志类型
     * @return 上传结果
     * */
    public static ApiResponse uploadLog(String content, int type, int version, String path) {
    	ApiResponse response = null;
    	// Until PublicKeyVerifier reports verification, no request is sent and a -11 failure is
    	// returned, so callers' failure branches keep the data in their log files.
    	if(!PublicKeyVerifier.getInstance().isVerified()){
    		response = ApiResponse.create(-11, "公钥未做安全校验，返回失败，由调用方暂时写入缓存文件");
    	} else {
	        UploadRequest mUploadParam = new UploadRequest();
	        mUploadParam.setContent(content);
	        mUploadParam.setType(type);
	        mUploadParam.setVersion(version);
	    	// The response from ApiClient is returned unchanged to the caller, which only checks
	    	// isSuccess.
	    	response = ApiClient.send(null, path, mUploadParam, CommonConst.MVE);
    	}
        return response;
    }
    
    /**
     * Captures the full printed stack trace as a string so it can be appended to a log message.
     */
    private static String getStackContentByE(Exception e){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        return baos.toString();
    }
    
    /**
     * Starts at DEBUG; logDebug, logWarn and logErrorDetail compare their own level's ordinal
     * against this one and only log when this one is not lower.
     */
    private static UCLogLevel level = UCLogLevel.DEBUG;

    /**
     * 设置日志打印级别,打印对应级别及其之上的日志
     * @param level 日志级别
     */
    public static void setLevel(UCLogLevel level) {
		SdkLogger.level = level;
	}

    /**
     * NEW_ERR shares ERROR's logcat priority; types without a case here, such as STAT and UPDATE,
     * print at info.
     */
    private static void printToLogcat(LogType type, String content) {

        switch (type) {
            case DEBUG:
                Log.d(ANDROID_TAG, content);
                break;
            case INFO:
                Log.i(ANDROID_TAG, content);
                break;
            case WARN:
                Log.w(ANDROID_TAG, content);
                break;
            case ERROR:
            case NEW_ERR:
                Log.e(ANDROID_TAG, content);
                break;
            default:
                Log.i(ANDROID_TAG, content);
                break;
        }
    }

    /**
     * 打印日志至控制台，并写入文件
     *
     * @param type      指定该条日志属于哪种日志类型
     * @param className 日志产生的类名
     * @param method    日志产生的方法名
     * @param message   日志主要内容
     * @param e         异常信息
     */
    private static void writeLog(LogType type, String className, String method, String message, Exception e) {
        // With both a message and an exception the stack trace follows after a CRLF; with an empty
        // message the trace alone becomes the message.
        if (null != e) {
            if (!StringUtil.isEmpty(message)) {
                message = message + "\r\n" + getStackContentByE(e);
            } else {
                message = getStackContentByE(e);
            }
        }
        // Null names become empty strings, so a line still has three backtick fields.
        className = className == null ? "" : className;
        method = method == null ? "" : method;

        String content = String.format("%s`%s`%s", className, method, message);
        // The file goes first and logcat second, with the same formatted text.
        Logger.writeLog(content, type);
        printToLogcat(type, content);
    }

    /**
     * 记录DEBUG日志
     *
     * @param className 日志产生的类名
     * @param method    日志产生的方法名
     * @param message   日志主要内容
     */
    public static void logDebug(String className, String method, String message) {
        logDebug(className, method, message, null);
    }


    /**
     * 记录DEBUG日志
     *
     * @param className 日志产生的类名
     * @param method    日志产生的方法名
     * @param message   日志主要内容
     * @param e         异常信息
     */
    public static void logDebug(String className, String method, String message, Exception e) {
        // Gated by level; logInfo and logUpdate call writeLog without any level check.
        if (level.ordinal() >= UCLogLevel.DEBUG.ordinal()) {
            writeLog(LogType.DEBUG, className, method, message, e);
        }
    }

    /**
     * 记录INFO级别日志
     *
     * @param className 日志产生的类名
     * @param method    日志产生的方法名
     * @param message   日志主要内容
     */
    public static void logInfo(String className, String method, String message) {
        writeLog(LogType.INFO, className, method, message, null);

    }

    /**
     * 记录WARN级别日志
     *
     * @param className 日志产生的类名
     * @param method    日志产生的方法名
     * @param message   日志主要内容
     */
    public static void logWarnMessage(String className, String method, String message) {
        logWarn(className, method, message, null);
    }

    /**
     * 记录WARN级别日志
     *
     * @param className 日志产生的类名
     * @param method    日志产生的方法名
     * @param message   日志主要内容
     * @param e         异常信息
     */
    public static void logWarn(String className, String method, String message, Exception e) {
        // Also reached through the legacy error aliases with three and four arguments, so those
        // lines are gated as WARN.
        if (level.ordinal() >= UCLogLevel.WARN.ordinal()) {
            writeLog(LogType.WARN, className, method, message, e);
        }
    }

    /**
     * 将错误信息保存入文件
     *
     * @param className 日志产生的类名
     * @param method    日志产生的方法名
     * @param message   日志主要内容
     * @param e         异常信息
     * @param errorLv   错误级别
     * @param version   日志来源
     */
    private static void reportError(String className, String method, String category, String message, Exception e, int errorLv, String version) {
        // Same stack-trace merging as writeLog, done here because this path builds a JSON record
        // instead of a backtick line.
        if (null != e) {
            if (!StringUtil.isEmpty(message)) {
                message = message + "\r\n" + getStackContentByE(e);
            } else {
                message = getStackContentByE(e);
            }
        }
        int ucid = SdkConfig.ucid;
        NetworkType networkInfo = NetworkUtil.getNetworkType(SdkConfig.context);
        String net = "unknown";
        int netType = 0;
        // A null network type gives net "unknown" and netType 0, the same fallback LogUploader
        // uses.
        if (networkInfo != null) {
            net = networkInfo.getName();
            net = net == null ? "" : net;
            netType = networkInfo.getType();
        }

        className = className == null ? "" : className;
        method = method == null ? "" : method;
        category = category == null ? "" : category;
        message = message == null ? "" : message;
        // All values are strings, numbers included, so the JSON record carries only string fields.
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("claz", className);
        m.put("method", method);
        m.put("ucid", ucid + "");
        m.put("level", errorLv + "");
        m.put("category", category);
        m.put("net", net);
        m.put("netType", netType + "");
        // Newlines become "<br>", carriage returns are dropped and commas become apostrophes;
        // "a,b\r\nc" turns into "a'b<br>c".
        String content = message.replace("\n", "<br>");
        content = content.replace("\r", "");
        content = content.replace(",", "\'");
        m.put("content", content);
        m.put("logFrom", version);
        m.put("cve", CommonConst.CLIENT_PARAM_KEY_VE);
        m.put("versionCode", AppVersion.getVersionCode() + "");
        m.put("versionName", AppVersion.getVersionName());
        m.put("channelId", ChannelInfo.getChannelId());
        // Local time of the call in the given pattern, with millisecond precision.
        m.put("logDate", StringUtil.formatNow("yyyy-MM-dd kk:mm:ss.SSS"));

        JSONObject jsonContent = new JSONObject(m);
        // Stored as NEW_ERR, which LogUploader sends with bit 0x20 once that type is enabled.
        Logger.writeLog(jsonContent.toString(), LogType.NEW_ERR);
        // Logcat shows only the sanitized message text, not the JSON record.
        printToLogcat(LogType.NEW_ERR, content);

    }

    /**
     * 记录函数执行耗时信息
     *
     * @param className     记录的类名
     * @param method        记录的方法名
     * @param what          何种处理，传同一方法里的不同调用点时，if为初始调用，否则为结束调用
     * @param componentName 由什么耗时，比如一般传入这次调用耗时的关键调用或变量名
     */
    public static void logCost(String className, String method, String what, String componentName) {
        // The "cost-" prefix on the key is later stripped from STAT lines by LogUploader; for
        // class "A" and method "b" the key becomes "cost-A.b".
        logTimed("cost-" + className + "." + method, what, componentName);
    }

    /**
     * 以当前时间记录stat日志
     *
     * @param className     记录的key
     * @param method        操作
     * @param componentName 由什么耗时，比如一般传入这次调用耗时的关键调用或变量名
     */
    public static void logTimed(String className, String method, String componentName) {
        // The call time becomes refTime in the stat line; the duration still comes from the key's
        // stored start time.
        long currentTime = System.currentTimeMillis();
        logStatAt(className, method, componentName, currentTime);
    }

    public static void logStatAt(String key, String action, String remain, long time) {
        // Always the file path, never an immediate upload.
        logStatUpload(key, action, remain, false, time);
    }

    public static void logStatNoUpload(String key, String action, String remain) {
        // Unlike logStatUpload, no start time is needed: duration and refTime are both written as
        // 0.
        logStatSimple(key, action, remain, false);
    }

    public static void logStatSimple(String key, String action, String extra, boolean isImmediatelyUpLoad) {
        // The immediate branch tries the network first on a new thread and writes the raw line to
        // the STAT file only if the upload fails.
        if (isImmediatelyUpLoad) {
            int ucid = SdkConfig.ucid;
            long duration = 0;
            long refTime = 0;
            // For key "k", action "a", ucid 7 and extra "x" this gives "k`a`0`0`7`x".
            final String content = String.format("%s`%s`%d`%d`%d`%s", key, action, duration, refTime, ucid, extra);
            final String fContent = Logger.buildUploadContent(content, LogType.STAT);
            new Thread(new Runnable() {
                public void run() {
                    if (uploadLog(fContent, 0x02, 2).isSuccess()) {
                        logDebug(LOG_TAG, "stat", "statlog 上传成功");
                    } else {
                        logDebug(LOG_TAG, "stat", "日志即时上传失败，写入日志文件");
                        Logger.writeLog(content, LogType.STAT);
                    }

                }
            }).start();
            // Printed on the caller's thread right away, before the upload outcome is known.
            printToLogcat(LogType.STAT, content);
        } else {
            int ucid = SdkConfig.ucid;
            long duration = 0;
            long refTime = 0;
            String content = String.format("%s`%s`%d`%d`%d`%s", key, action, duration, refTime, ucid, extra);
            Logger.writeLog(content, LogType.STAT);
            printToLogcat(LogType.STAT, content);
        }
    }

    /**
     * 即时上传stat日志
     *
     * @param key      计数key
     * @param action   操作
     * @param extra    额外信息
     * @param callback 上传完毕回调
     */
    public static void logStatAsync(String key, String action, String extra, final UploadCallback callback) {

        long currentTime = System.currentTimeMillis();
        logStatWithCallback(key, action, extra, currentTime, callback);
    }

    private static void logStatWithCallback(String key, String action, String extra, long refTime, final UploadCallback callback) {
        // An "enter" action only records the start time and produces no line and no callback.
        if (action.equals("enter")) {
            Logger.putTimestamp(key, System.currentTimeMillis());
        } else {
            // A non-enter action for a key with no recorded start is dropped silently, and the
            // callback is never called.
            if (Logger.hasTimestamp(key)) {
                int ucid = SdkConfig.ucid;
                long duration = Logger.getDuration(key);
                final String content = String.format("%s`%s`%d`%d`%d`%s", key, action, duration, refTime, ucid, extra);
                final String uploadContent = Logger.buildUploadContent(content, LogType.STAT);
                new Thread(new Runnable() {
                    public void run() {
                        if (uploadLog(uploadContent, 0x02, 2).isSuccess()) {
                            logDebug(LOG_TAG, "stat", "statlog 上传成功");
                            // Callbacks run on the worker thread, not the caller's thread, and the
                            // callback must not be null once an upload is started.
                            callback.onSuccess();
                        } else {
                            logDebug(LOG_TAG, "stat", "日志即时上传失败，写入日志文件");
                            Logger.writeLog(content, LogType.STAT);
                            callback.onFailure();
                        }

                    }
                }).start();
                // Unlike logStatUpload, this path does not call resetTimestamp for the key.
                printToLogcat(LogType.STAT, content);
            }
        }
    }

    /**
     * 回调接口
     */
    public interface UploadCallback {
        /**
         * 上传成功
         */
        public void onSuccess();

        /**
         * 上传失败，写入日志文件
         */
        public void onFailure();
    }

    /**
     * 即时上传stat日志
     *
     * @param key                计数key
     * @param action             操作
     * @param extra              额外信息
     * @param isImmediatelyUpLoad 是否直接即时上传，如果本次上传失败则会存到文件等待下次上传(不会删除)
     */
    public static void logStat(String key, String action, String extra, boolean isImmediatelyUpLoad) {
        logStatUpload(key, action, extra, isImmediatelyUpLoad, System.currentTimeMillis());
    }

    /**
     * 即时上传stat日志
     *
     * @param key      计数key
     * @param action   操作
     * @param extra    额外信息
     * @param isImmediatelyUpLoad 是否直接即时上传，如果本次上传失败则会存到文件等待下次上传(不会删除)
     */
    public static void logStatUpload(String key, String action, String extra, boolean isImmediatelyUpLoad, long refTime) {
        // Each non-enter action is measured from the start time stored by the last "enter" for the
        // same key.
        if (action.equals("enter")) {
            Logger.putTimestamp(key, System.currentTimeMillis());
        } else {
            // Without a stored start nothing is logged, so a closing action with no matching enter
            // leaves no trace.
            if (Logger.hasTimestamp(key)) {
                int ucid = SdkConfig.ucid;
                long duration = Logger.getDuration(key);
                final String content = String.format("%s`%s`%d`%d`%d`%s", key, action, duration, refTime, ucid, extra);
                // When true, the line is uploaded on a new thread and written to the STAT file
                // only if the upload fails.
                if (isImmediatelyUpLoad) {
                    final String uploadContent = Logger.buildUploadContent(content, LogType.STAT);
                    new Thread(new Runnable() {
                        public void run() {
                            if (uploadLog(uploadContent, 0x02, 2).isSuccess()) {
                                logDebug(LOG_TAG, "stat", "statlog 上传成功");
                            } else {
                                logDebug(LOG_TAG, "stat", "日志即时上传失败，写入日志文件");
                                Logger.writeLog(content, LogType.STAT);
                            }

                        }
                    }).start();
                } else {
                    Logger.writeLog(content, LogType.STAT);
                }
                printToLogcat(LogType.STAT, content);
                // Clears the start time, so a second closing action without a new "enter" is
                // dropped by the hasTimestamp check.
                Logger.resetTimestamp(key);
            }
        }
    }

    public static void logStatNow(String key, String action, String extra, boolean isImmediatelyUpLoad) {
        // refTime is fixed at the call time; like logStatSimple's immediate branch, the key's
        // start time is not reset afterwards.
        long refTime = System.currentTimeMillis();
        if (action.equals("enter")) {
            Logger.putTimestamp(key, System.currentTimeMillis());
        } else {
            if (Logger.hasTimestamp(key)) {
                int ucid = SdkConfig.ucid;
                long duration = Logger.getDuration(key);
                final String content = String.format("%s`%s`%d`%d`%d`%s", key, action, duration, refTime, ucid, extra);
                if (isImmediatelyUpLoad) {
                    final String uploadContent = Logger.buildUploadContent(content, LogType.STAT);
                    new Thread(new Runnable() {
                        public void run() {
                            if (uploadLog(uploadContent, 0x02, 2).isSuccess()) {
                                logDebug(LOG_TAG, "stat", "statlog 上传成功");
                            } else {
                                logDebug(LOG_TAG, "stat", "日志即时上传失败，写入日志文件");
                                Logger.writeLog(content, LogType.STAT);
                            }

                        }
                    }).start();
                } else {
                    Logger.writeLog(content, LogType.STAT);
                }
                printToLogcat(LogType.STAT, content);
            }
        }
    }

    /**
     * 存储错误信息
     *
     * @param className 日志产生的类名
     * @param method    日志产生的方法名
     * @param message   日志主要内容
     * @param e         异常信息
     * @param errorLv   错误级别
     * @param logFrom   日志来源
     */
    public static void logErrorDetail(String className, String method, String category, String message, Exception e, int errorLv, String logFrom) {
        // Errors are recorded only when the configured level's ordinal is at least ERROR's.
        if (level.ordinal() >= UCLogLevel.ERROR.ordinal()) {
            reportError(className, method, category, message, e, errorLv, logFrom);
        }
    }

    //dump页面PV日志
    public static void dumpPageStats() {
        long refTime = System.currentTimeMillis();
        // Closes every open timing whose key starts with "page.", with action "close" and the
        // current time as refTime.
        dumpStatLogs("page.", "close", refTime);

    }

    //dump所有stat日志
    public static void dumpAllStatLogs() {
        // The empty prefix matches every key; refTime is 0 and the action is "K".
        dumpStatLogs("", "K", 0);

    }

    //dump所有cost日志
    public static void dumpCostLogs() {
        long refTime = System.currentTimeMillis();
        // Emits all pending cost timings recorded through logCost, using action "cost".
        dumpStatLogs("cost-", "cost", refTime);
    }

    //dump指定前缀的stat日志
    private static synchronized void dumpStatLogs(String prefix, String action, long refTime) {
        // Any exception during the scan is logged as a warning, and the remaining entries are
        // skipped.
        try {
            // Reads the shared start-time map in SdkConfig that Logger's timestamp calls appear to
            // fill.
            Iterator<Map.Entry<String, Long>> iter = SdkConfig.statStartTimes.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Long> entry = iter.next();
                String key = entry.getKey();
                Long start = entry.getValue();
                // Entries with a start time of 0 or less are treated as not open and skipped.
                if (start > 0 && null != prefix) {
                    // An empty prefix matches every key; otherwise the key must start with the
                    // prefix.
                    if ((prefix.length() > 0 && key.startsWith(prefix)) || prefix.length() == 0) {
                        // logStatAt writes the line to the STAT file (no immediate upload), and
                        // resetTimestamp then clears the entry.
                        logStatAt(key, action, "", refTime);
                        Logger.resetTimestamp(key);
                    }
                }
            }
        } catch (Exception e) {
            // Logged at WARN, so whether it appears depends on the configured level.
            logWarn(LOG_TAG, "dumpStatLogs", "", e);
        }
    }

    //记录UPDATE级别日志
    public static void logUpdate(String className, String method, String message) {
        // No level check, like logInfo; printToLogcat shows UPDATE lines at info priority.
        writeLog(LogType.UPDATE, className, method, message, null);
    }

    // 直接增加与日志格式相同的一行数据
    public static void appendLogLine(String logLineContent) {
        // Passed straight to Logger, bypassing the backtick formatting and the level checks.
        Logger.appendLine(logLineContent);
    }
    // 沿用的旧调用名，转到上面的实现
    public static void debug(String className, String method, String message) { logDebug(className, method, message); }
    /**
     * The legacy names below only forward; three- and four-argument error go to the WARN methods,
     * while the seven-argument error, report and logError go to logErrorDetail.
     */
    public static void info(String className, String method, String message) { logInfo(className, method, message); }
    public static void warn(String className, String method, String message) { logWarnMessage(className, method, message); }
    public static void error(String className, String method, String message) { logWarnMessage(className, method, message); }
    public static void error(String className, String method, String message, Exception e) { logWarn(className, method, message, e); }
    public static void error(String className, String method, String category, String message, Exception e, int errorLv, String logFrom) { logErrorDetail(className, method, category, message, e, errorLv, logFrom); }
    public static void report(String className, String method, String category, String message, Exception e, int errorLv, String logFrom) { logErrorDetail(className, method, category, message, e, errorLv, logFrom); }
    public static void logError(String className, String method, String category, String message, Exception e, int errorLv, String logFrom) { logErrorDetail(className, method, category, message, e, errorLv, logFrom); }
    /**
     * The legacy stat writes a line at once with duration and refTime 0 and needs no prior
     * "enter".
     */
    public static void stat(String key, String action, String remain) { logStatNoUpload(key, action, remain); }
    public static void commonLogI(String className, String method, String message) { logInfo(className, method, message); }
    public static void commonLogW(String className, String method, String message) { logWarnMessage(className, method, message); }
    public static void logDebugMessage(String className, String method, String message) { logDebug(className, method, message); }
    /**
     * The legacy event records a timed stat through logTimed, with className as the key and method
     * as the action.
     */
    public static void event(String className, String method, String componentName) { logTimed(className, method, componentName); }
}
