/*
 * Uploads locally buffered SDK log files by type. startUpload spawns one background thread that,
 * for each type whose bit is set in uploadFlags, calls uploadLogs for the internal and then the SD
 * card location. uploadLogs lists that directory and has selectFilesToUpload pick a batch up to
 * maxSizeKb, reporting and deleting oversized files along the way. genUploadingContent (or
 * readKvContent for key-value types) joins the lines and compresses them, the result goes out
 * through SdkLogger.uploadLog, and the batch is deleted only on success. setUploadFlags and
 * setMaxSizeKb must run before startUpload for their values to apply to that run.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.ZipUtil;
import cn.uc.network.NetworkType;
import cn.uc.network.NetworkUtil;
import cn.uc.sdk.common.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 日志上传
 */
public class LogUploader {
    /**
     * Also written as the first backtick-separated field of the oversized-file report built in
     * buildTooLargeErrContent.
     */
    private final static String tag = "UploadLogCtrl";

    /**
     * Per-type batch cap in kilobytes; selectFilesToUpload stops adding files once the running
     * total reaches maxSizeKb * 1024 bytes.
     */
    private static int maxSizeKb = 10;
    /**
     * Bit mask of enabled upload types: 0x01 error, 0x02 stat, 0x04 download-module stat, 0x08 new
     * stat, 0x20 new error; the same bits are sent as the upload type in uploadLogs.
     */
    private static int uploadFlags = 0;
    /**
     * Guard so startUpload does not start a second thread while one is running; the thread clears
     * it after its last uploadLogs call.
     */
    private static boolean uploading = false;
    private static Thread uploadThread = null;

    public static int getMaxSizeKb() {
        return maxSizeKb;
    }

    /**
     * 统计日志内容行数
     *
     * @param logFile
     * @return
     */
    private static long countLines(File logFile) {
        BufferedReader bufferedReader = null;
        // Stays -1 if the file cannot be opened or read, since the exception is swallowed and the
        // value is returned as is.
        long count = -1;
        try {
            FileInputStream logInputStream = new FileInputStream(logFile);
            bufferedReader = new BufferedReader(new InputStreamReader(logInputStream));
            String line = bufferedReader.readLine();
            while (line != null) {
                count++;
                line = bufferedReader.readLine();
            }
        } catch (Exception e) {
        } finally {
            IoUtil.closeQuietly(bufferedReader);
        }
        return count;
    }

    /**
     * 获取日志类型名称
     *
     * @param type
     * @return
     */
    private static String getLogTypeName(LogType type) {
        // Only used in the oversized-file message; types without a case here, such as NEW_STAT or
        // NEW_ERR, get the unknown label.
        String typeName;
        switch (type) {
            case ERROR:
                typeName = "错误日志";
                break;
            case STAT:
                typeName = "统计日志";
                break;
            case WARN:
                typeName = "警告日志";
                break;
            case DEBUG:
                typeName = "调试日志";
                break;
            default:
                typeName = "未知日志";
                break;
        }
        return typeName;
    }

    /**
     * 构造日志过大的错误内容
     *
     * @param contentMsg
     * @return
     */
    private static String buildTooLargeErrContent(String contentMsg) {
        // When no network type is available, the report carries net name "unknown" and type 0; a
        // null name becomes an empty string.
        NetworkType info = NetworkUtil.getNetworkType(SdkConfig.context);
        String netName = "unknown";
        int netType = 0;

        if (info != null) {
            netName = info.getName();
            netName = netName == null ? "" : netName;
            netType = info.getType();
        }
        // Eight backtick-separated fields: tag, method label, ucid, the constant 2, "large log",
        // net name, net type and the message; the whole line is compressed before upload.
        String error_content_format = "%s`%s`%d`%d`%s`%s`%d`%s";
        String errorContent = String.format(error_content_format, tag, "submitFileTooLargeErr", SdkConfig.ucid, 2, "large log", netName, netType, contentMsg);
        return ZipUtil.compress(errorContent);
    }

    /**
     * 按照KV格式读取日志内容
     *
     * @param logFileList
     * @return
     */
    private static String readKvContent(ArrayList<File> logFileList) {
        // Returns an empty string, which uploadLogs treats as nothing to send, so it just deletes
        // the empty batch.
        if (logFileList == null || logFileList.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < logFileList.size(); i++) {
            File file = logFileList.get(i);
            try {
                BufferedReader in = new BufferedReader(new FileReader(file), 1024);
                String nextLine;
                while ((nextLine = in.readLine()) != null) {
                    // Lines are kept verbatim with CRLF endings; unlike genUploadingContent there
                    // is no filtering and no "cost-" stripping here.
                    sb.append(nextLine + "\r\n");
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                SdkLogger.logErrorDetail(tag, "genKVContent", "io", "读取日志文件内容出错", e, 3, "lib_4.3.1");
            }
        }
        return ZipUtil.compress(sb.toString());
    }

    /**
     * 读取日志内容
     *
     * @param logFileList
     * @param type
     * @return
     */
    private static String genUploadingContent(ArrayList<File> logFileList, LogType type) {
        // Download-module and new stat logs are key-value files and skip the STAT filtering below.
        if (type == LogType.DOWNLOAD_MODULE_STAT || type == LogType.NEW_STAT) {
            return readKvContent(logFileList);
        }
        if (logFileList.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < logFileList.size(); i++) {
            File file = logFileList.get(i);
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(file), 1024);
                String nextLine;
                while ((nextLine = in.readLine()) != null) {
                    // Only STAT lines pass through isIgnoredLog; other types keep every line.
                    if (type == LogType.STAT) {
                        if (isIgnoredLog(nextLine)) {
                            continue;
                        }
                    }
                    // Removes every "cost-" occurrence, so a key written by logCost such as
                    // "cost-A.b" is uploaded as "A.b".
                    sb.append(nextLine.replace("cost-", "") + "\r\n");
                }
            } catch (Exception e) {
                SdkLogger.logErrorDetail(tag, "genUploadingContent", "io", "读取日志文件内容出错", e, 3, "lib_4.3.1");
            } finally {
                // Closed in finally so a read error on one file doesn't leak its reader; the loop
                // goes on with the next file.
                IoUtil.closeQuietly(in);
            }
        }
        return ZipUtil.compress(sb.toString());
    }

    /**
     * 遍历出待上传的文件
     *
     * @param files
     * @param type
     * @return
     */
    private static ArrayList<File> selectFilesToUpload(File[] files, LogType type) {
        long size = 0;
        // With the default of 10 this is 10240 bytes; files of 6000 and 5000 bytes give 11000, so
        // the loop stops after the second.
        long byteMax = maxSizeKb * 1024;
        ArrayList<File> fileArrayList = new ArrayList<File>();
        if (files == null || files.length == 0) {
            return fileArrayList;
        }
        // The file Logger is currently writing for this type is skipped, so a batch never includes
        // the live log file.
        final String outputFile = Logger.getLogFileName(type);
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile() && !outputFile.equals(file.getName())) {
                // Files over 512000 bytes are never uploaded as content; a short report with size
                // and line count is sent instead.
                if (file.length() > 512000L) {//超过500K
                    long lines = countLines(file);
                    // reportTooLargeFile returns true unless it throws, so the file is deleted
                    // even when the report upload itself fails.
                    if (reportTooLargeFile(type, file.length(), lines)) {
                        file.delete();
                    }
                    continue;
                } else {
                    fileArrayList.add(file);
                    size += file.length();
                }
            }
            // Checked after each entry, including skipped ones, so the last file added may push
            // the total past the cap.
            if (size >= byteMax) {
                break;
            }
        }
        return fileArrayList;
    }

    public static void setMaxSizeKb(int maxSizeKb) {
        LogUploader.maxSizeKb = maxSizeKb;
    }


    /**
     * 上报过大的日志文件内容
     *
     * @param type
     * @param length
     * @param lines
     * @return
     */
    private static boolean reportTooLargeFile(LogType type, long length, long lines) {
        // Stays true on a failed upload too; only an exception turns it false, which keeps the
        // oversized file on disk.
        boolean result = true;
        try {
            String contentMsg = genTooLargeMessage(type, length, lines);
            String content = buildTooLargeErrContent(contentMsg);
            if (content != null && content.length() > 0) {
                SdkLogger.logDebug(tag, "genLogTooLargeErrContent", "upload log " + type.ordinal() + " content:" + content);
                // Type 0x01 sends the report through the error channel, whatever the type of the
                // oversized file.
                ApiResponse errResponse = SdkLogger.uploadLog(content, 0x01);
                if (errResponse.isSuccess()) {
                    return result;
                }
            }
            // Reached when the content is empty or the upload fails; the message then only goes to
            // the local debug log.
            SdkLogger.logDebug(tag, "submitFileTooLargeErr", contentMsg);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 生成日志过大的错误内容
     *
     * @param type
     * @param length
     * @param lines
     * @return
     */
    private static String genTooLargeMessage(LogType type, long length, long lines) {
        return String.format("%s内容过长，文件长度为：%d,共涉及错误及崩溃总数 : %d ", getLogTypeName(type), length, lines);
    }

    public static void setUploadFlags(int upFlags) {
        LogUploader.uploadFlags = upFlags;
    }

    /**
     * 上传指定类型的日志
     *
     * @param logLcation
     * @param type
     */
    private static void uploadLogs(LogLocation logLcation, LogType type) {
        // Maps the log type to the same bit used in uploadFlags; types without a bit are sent with
        // 0.
        int flag;
        switch (type) {
            case ERROR:
                flag = 0x01;
                break;
            case STAT:
                flag = 0x02;
                break;
            case DOWNLOAD_MODULE_STAT:
                flag = 0x04;
                break;
            case NEW_STAT:
                flag = 0x08;
                break;
            case NEW_ERR:
                flag = 0x20;
                break;
            default:
                flag = 0x00;
                break;
        }

        // A null path from Logger means this type has no directory at that location, so nothing is
        // done.
        String tempDir = Logger.getLogPath(type, logLcation);

        if (tempDir == null) {
            return;
        }
        File tempDirectory = new File(tempDir);
        if (tempDirectory != null && tempDirectory.canWrite()) {
            if (!tempDirectory.exists()) {
                tempDirectory.mkdirs();
            }
            File[] files = tempDirectory.listFiles();
            ArrayList<File> logFileList = selectFilesToUpload(files, type);
            String content = genUploadingContent(logFileList, type);
            // Empty content means every selected file was empty or filtered out, so the batch is
            // deleted without a request.
            if (content != null && content.length() > 0) {
                ApiResponse response = SdkLogger.uploadLog(content, flag);
                // On failure the files stay in place and are picked up again by the next
                // startUpload.
                if (response.isSuccess()) {
                    deleteFiles(logFileList);
                }
            } else {
                deleteFiles(logFileList);
            }

        }
    }

    /**
     * 上传成功之后删除日志文件
     *
     * @param logFileList
     */
    private static void deleteFiles(ArrayList<File> logFileList) {
        // Deletes exactly the files that were selected, so files left out by the size cap stay for
        // a later run.
        if (logFileList.size() == 0) {
            return;
        }
        for (int i = 0; i < logFileList.size(); i++) {
            File file = logFileList.get(i);
            SdkLogger.logDebug(tag, "deleteUploadedLogFile", "delete log file:" + file.getName());
            file.delete();
        }
    }

    /**
     * 判断错误日志是否允许上传
     *
     * @return
     */
    public static boolean isErrorUploadEnabled() {
        // Same bit as the ERROR case in uploadLogs; the other is*UploadEnabled methods test 0x02,
        // 0x04, 0x08 and 0x20.
        return (uploadFlags & 0x01) != 0;
    }

    /**
     * 判断该条日志是否不需要上传
     *
     * @param line
     * @return
     */
    private static boolean isIgnoredLog(String line) {
        boolean result = false;
        String[] segments = line.split("`");
        // Needs at least three backtick fields, matching lines of the form
        // key`action`duration`...; shorter lines are kept.
        if (segments.length > 2) {
            String action = segments[1];
            if (action.length() >= 5) {
                // Drops the first five characters of the second field and matches the rest by
                // prefix against SdkConfig.statcostIgnoreList; for action "abcdeXYZ" the remainder
                // "XYZ" is ignored if any list entry is a prefix of it.
                String actualKeyWord = action.substring(5, action.length());
                Iterator<String> iterator = SdkConfig.statcostIgnoreList.iterator();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    // An action of exactly five characters leaves an empty remainder, which never
                    // matches, so the line is kept.
                    if (actualKeyWord.length() > 0 && actualKeyWord.startsWith(item)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断PV日志是否允许上传
     *
     * @return
     */
    public static boolean isStatUploadEnabled() {
        return (uploadFlags & 0x02) != 0;
    }

    /**
     * 判断下载模块日志是否允许上传
     *
     * @return
     */
    public static boolean isDownloadModuleStatUploadEnabled() {
        return (uploadFlags & 0x04) != 0;
    }

    /**
     * 判断新版PV日志是否允许上传
     *
     * @return
     */
    public static boolean isNewStatUploadEnabled() {
        return (uploadFlags & 0x08) != 0;
    }

    /**
     * 判断新版错误日志是否允许上传
     *
     * @return
     */
    public static boolean isNewErrUploadEnabled() {
        return (uploadFlags & 0x20) != 0;
    }

    /**
     * 启动上传线程
     */
    public static void startUpload() {
        // Nothing starts when no upload type is enabled (uploadFlags of 0) or a run is already in
        // progress.
        if (!uploading && uploadFlags > 0) {
            uploading = true;
            uploadThread = new Thread(
                    new Runnable() {
                        public void run() {
                            // Types are processed in a fixed order, error first and new error
                            // last, each internal location before the SD card.
                            synchronized (this) {
                                if (isErrorUploadEnabled()) {
                                    uploadLogs(LogLocation.INTERNAL, LogType.ERROR);
                                    uploadLogs(LogLocation.SDCARD, LogType.ERROR);
                                }
                                if (isStatUploadEnabled()) {
                                    uploadLogs(LogLocation.INTERNAL, LogType.STAT);
                                    uploadLogs(LogLocation.SDCARD, LogType.STAT);
                                }
                                if (isDownloadModuleStatUploadEnabled()) {
                                    uploadLogs(LogLocation.INTERNAL, LogType.DOWNLOAD_MODULE_STAT);
                                    uploadLogs(LogLocation.SDCARD, LogType.DOWNLOAD_MODULE_STAT);
                                }
                                if (isNewStatUploadEnabled()) {
                                    uploadLogs(LogLocation.INTERNAL, LogType.NEW_STAT);
                                    uploadLogs(LogLocation.SDCARD, LogType.NEW_STAT);
                                }
                                if (isNewErrUploadEnabled()) {
                                    uploadLogs(LogLocation.INTERNAL, LogType.NEW_ERR);
                                    uploadLogs(LogLocation.SDCARD, LogType.NEW_ERR);
                                }
                                uploading = false;
                            }
                        }
                    }
            );
            uploadThread.start();
        }
    }
}
