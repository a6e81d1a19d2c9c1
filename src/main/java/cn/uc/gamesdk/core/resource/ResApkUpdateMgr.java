/*
 * Keeps local resource APKs up to date by asking a server API per package and applying either a
 * binary patch or a full replacement. updateApk is the entry point; checkAll walks the APK
 * directory and calls it for each file, and the async methods run the same work on new threads. A
 * reference-counted LoadState per package name records whether the package is already current, so
 * repeated calls skip the network once it has loaded. checkAndUpdate requests update info, blocks
 * on the download through a latch, then patches or copies the downloaded file over the APK and
 * cleans loader files. Files downloaded from one address share an MD5-of-address name across cache
 * and APK directories.
 */
package cn.uc.gamesdk.core.resource;

import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.core.so.SdkResPatch;
import cn.uc.gamesdk.dexloader.LoaderFileCleaner;
import cn.uc.gamesdk.core.download.DownloadCallback;
import cn.uc.gamesdk.core.download.DownloadTask;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.apk.ApkNameUtil;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程资源更新服务
 */
public class ResApkUpdateMgr {
    private static final String TAG = "ResApkUpdateMgr";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ResApkUpdateMgr instance = null;
    /**
     * Read once when the singleton is built, so SdkConfig.context must be set before the first
     * getInstance call.
     */
    private String cacheDir = SdkConfig.context.getCacheDir().getAbsolutePath();
    /**
     * Written by the download callback and read after the latch is released.
     */
    private boolean downloadOk = false;
    /**
     * Guarded by synchronizing on the map itself; an entry lives only while its refCount is above
     * zero.
     */
    private Map<String, LoadState> states = new HashMap<String, LoadState>();

    private ResApkUpdateMgr() {
    }

    /**
     * Returns the existing state or creates one, and counts one more holder in either case; each
     * call must be balanced by one releaseState.
     */
    private LoadState acquireState(String packageName) {
        LoadState result = null;
        synchronized (states) {
            if (states.containsKey(packageName)) {
                result = states.get(packageName);
            } else {
                result = new LoadState();
                states.put(packageName, result);
            }
            ++result.refCount;
        }
        return result;
    }

    public static ResApkUpdateMgr getInstance() {
        if (null == instance) {
            synchronized (ResApkUpdateMgr.class) {
                if (null == instance) {
                    instance = new ResApkUpdateMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Must follow an acquireState for the same name, otherwise the state lookup is null and the
     * field write throws.
     */
    private void releaseState(String packageName, boolean loaded) {
        synchronized (states) {
            LoadState state = states.get(packageName);
            state.loaded = loaded;
            --state.refCount;
            // Once the last holder releases, the entry is dropped, so the loaded flag survives
            // only while another caller still holds the state.
            if (0 >= state.refCount) {
                states.remove(packageName);
            }
        }
    }

    /**
     * Synchronized on the instance, as are checkAll and checkAllAsync; the lock is reentrant,
     * which lets combine call back into this method on the same thread.
     */
    private synchronized boolean checkAndUpdate(ApkFile apk, int updateFlag) {
        String packageName = ApkNameUtil.getName(apk.getPath());
        // Relies on the caller having acquired the state; getState returns null otherwise.
        boolean result = getState(packageName).loaded;
        // 如果没有加载则需要下载
        if (!result) {
            UpdateInfo updateInfo = requestUpdateInfo(apk, updateFlag);

            if (null != updateInfo) {
                switch (updateInfo.updateType) {
                    // The server reports the local version as current, so nothing is downloaded
                    // and the package counts as loaded.
                    case UpdateKind.KIND_LATEST:
                        result = true;
                        break;
                    case UpdateKind.KIND_PATCH:
                    case UpdateKind.KIND_FULL:
                        if (download(updateInfo)) {
                            result = applyUpdate(apk, updateInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Releases the hold taken by the caller whatever the outcome, storing whether the package
        // is now current.
        releaseState(packageName, result);
        return result;
    }

    private boolean applyUpdate(ApkFile apk, UpdateInfo updateInfo) {
        boolean bUpdate = false;
        SdkLogger.logDebug(TAG, "update", "");
        if (null != updateInfo) {
            // Patch applies a diff to the existing APK; full copies the downloaded APK over it.
            if (UpdateKind.KIND_PATCH == updateInfo.updateType) {
                bUpdate = combine(apk, updateInfo);
            } else if (UpdateKind.KIND_FULL == updateInfo.updateType) {
                bUpdate = replace(apk, updateInfo);
            }
            if (bUpdate) {
                // Derived loader files for the APK and the APK temp directory are removed only
                // after a successful change.
                LoaderFileCleaner.cleanup(apk.getPath(), ".apk");
                FileUtil.deleteDir(ApkFile.getTempDir());
            }
            // The update only counts if the resource manager reports remote resources as enabled
            // afterwards.
            bUpdate = bUpdate && resetLoader();
        }
        return bUpdate;
    }

    private boolean download(UpdateInfo updateInfo) {
        SdkLogger.logDebug(TAG, "down", "");

        // The latch turns the callback-based download into a blocking call; either callback
        // releases it.
        final CountDownLatch blocker = new CountDownLatch(1);
        DownloadTask dldTask = new DownloadTask();
        dldTask.setCallback(new DownloadCallback() {
            @Override
            public void onFail(long downloadId, int errCode) {
                blocker.countDown();
                downloadOk = false;
            }

            @Override
            public void onSuccess(long downloadId, String filePath) {
                blocker.countDown();
                downloadOk = true;
            }
        });
        // The file name is the MD5 hex of the download address, which combine and replace use
        // again to find the downloaded file.
        String packageName = SecurityUtil.md5Hex(updateInfo.packageAddress);
        dldTask.start(updateInfo.packageAddress, cacheDir, packageName);
        try {
            // If interrupted, the method goes on and returns whatever downloadOk currently holds.
            blocker.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SdkLogger.logDebug(TAG, "down", "\u4e0b\u8f7d" + (downloadOk ? "\u6210\u529f" : "\u5931\u8d25"));
        return downloadOk;
    }

    private UpdateInfo requestUpdateInfo(ApkFile apk, int updateFlag) {
        UpdateInfo result = null;
        JSONObject reqData = new JSONObject();
        try {
            String path = apk.getPath();
            reqData.put("pkg_ver", ApkNameUtil.getVersion(path));
            reqData.put("pkg_name", ApkNameUtil.getName(path));

            // With the automatic flag no upd_flag is sent; otherwise the flag is passed so the
            // server can be asked for a specific kind, such as a full package.
            if (UpdateFlag.FLAG_AUTO != updateFlag) {
                reqData.put("upd_flag", updateFlag);
            }
        } catch (JSONException e1) {
            SdkLogger.logWarnMessage(TAG, "check", "\u8bf7\u6c42\u53c2\u6570\u7ec4\u7ec7\u5931\u8d25");
            return result;
        }
        // A null response, a failed response or a JSON error all give null, which checkAndUpdate
        // treats as not loaded.
        ApiResponse apiRsp = ApiClient.request(null, "res.pkginfo.get", reqData.toString(),
                "core_4.3.1");
        if (null != apiRsp && apiRsp.isSuccess()) {
            JSONObject rspData = (JSONObject) apiRsp.getData();
            result = new UpdateInfo(rspData);
        } else {
            SdkLogger.logWarnMessage(TAG, "check", "\u8d44\u6e90APK\u7248\u672c\u68c0\u67e5\u5931\u8d25");
        }
        return result;
    }

    private LoadState getState(String packageName) {
        LoadState result = null;
        synchronized (states) {
            result = states.get(packageName);
        }
        return result;
    }

    private boolean combine(ApkFile apk, UpdateInfo updateInfo) {
        SdkLogger.logDebug(TAG, "combine", "");
        // The patch is read from the cache directory and written under the same MD5 name in the
        // APK directory, then renamed over the old APK.
        String packageName = SecurityUtil.md5Hex(updateInfo.packageAddress);
        String patchFile = cacheDir + File.separator + packageName;
        String outFile = ApkFile.getApkDir() + File.separator + packageName;
        String oldFile = apk.getPath();

        boolean result = SdkResPatch.applyPatch(oldFile, outFile, patchFile);
        SdkLogger.logDebug(TAG, "combine", "\u6253patch" + (result ? "\u6210\u529f" : "\u5931\u8d25"));

        // A failed patch falls back to requesting a full package for the same APK.
        if (!result) {
            SdkLogger.logDebug(TAG, "combine", "patch\u5931\u8d25\uff0c\u7acb\u5373\u53d1\u8d77\u5168\u91cf\u66f4\u65b0");
            // patch失败，立即全量更新
            acquireState(ApkNameUtil.getName(oldFile));
            // The extra acquire balances the release inside the nested call: a count of 1 from
            // updateApk rises to 2, the nested checkAndUpdate drops it to 1, and the outer
            // checkAndUpdate then drops it to 0.
            result = checkAndUpdate(apk, UpdateFlag.FLAG_FULL);
        } else {
            File oldOne = new File(oldFile);
            // The old APK must be deleted before the rename, and the rename is only tried if the
            // delete succeeded; the patch file is removed either way.
            boolean oldFileDeld = oldOne.delete();
            result = result && oldFileDeld;
            if (result) {
                result = new File(outFile).renameTo(oldOne);
            }
            // 清除patch文件
            new File(patchFile).delete();
            SdkLogger.logDebug(TAG, "combine", "\u5b8c\u6574\u7684patch\u6d41\u7a0b\uff1a" + (result ? "\u6210\u529f" : "\u5931\u8d25"));
        }
        return result;
    }

    private boolean replace(ApkFile apk, UpdateInfo updateInfo) {
        SdkLogger.logDebug(TAG, "replace", "");
        String packageName = SecurityUtil.md5Hex(updateInfo.packageAddress);
        // Here the downloaded full APK in the cache is the source, copied to an MD5-named file in
        // the APK directory.
        String oldFile = cacheDir + File.separator + packageName;
        String newFile = ApkFile.getApkDir() + File.separator + packageName;
        InputStream oldInput = null;
        OutputStream newOutput = null;
        boolean result = false;
        try {
            oldInput = new FileInputStream(oldFile);
            newOutput = new FileOutputStream(newFile);
            byte[] buf = new byte[1024];
            int read = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while (0 < (read = oldInput.read(buf))) {
                newOutput.write(buf, 0, read);
            }
            result = true;
            File oldOne = new File(apk.getPath());
            // A missing old APK is not an error; the copy is simply renamed into its place.
            if (oldOne.exists()) {
                result = oldOne.delete();
            }
            if (result) {
                // The downloaded cache file is deleted only after the rename succeeded, so a
                // failed replace leaves it in the cache.
                result = new File(newFile).renameTo(oldOne);
            }
            if (result) {
                new File(oldFile).delete();
            }
            SdkLogger.logDebug(TAG, "replace", "\u66ff\u6362" + (result ? "\u6210\u529f" : "\u5931\u8d25"));
        } catch (Exception e) {
            SdkLogger.logWarnMessage(TAG, "replace", "\u66ff\u6362\u5931\u8d25\uff1a" + e.getMessage());
            SdkLogger.logWarnMessage(TAG, "replace", "\u66ff\u6362\u5931\u8d25");
            result = false;
        } finally {
            IoUtil.closeQuietly(newOutput);
            IoUtil.closeQuietly((Closeable) oldInput);
        }
        return result;
    }

    private boolean resetLoader() {
        SdkLogger.logDebug(TAG, "resetApkLoad", "");
        // The result depends only on the resource manager's report; no loader is rebuilt here.
        return ApkResourceManager.getInstance().isRemoteEnabled();
    }

    /**
     * 更新Apk文件
     */
    public boolean updateApk(ApkFile apk) {
        boolean result = false;
        String packageName = ApkNameUtil.getName(apk.getPath());
        LoadState state = acquireState(packageName);
        // An already loaded package returns true at once, releasing the hold it just took.
        if (state.loaded) {
            result = true;
            releaseState(packageName, result);
        } else {
            // The hold taken above is released inside checkAndUpdate.
            result = checkAndUpdate(apk, UpdateFlag.FLAG_AUTO);
        }
        return result;
    }

    private class LoadState {
        /**
         * Number of callers currently holding this state; volatile, though updates happen under
         * the states lock.
         */
        public volatile int refCount;
        public volatile boolean loaded = false;
    }

    private class UpdateKind {
        /**
         * Values of upd_type in the server response; optInt yields 0 when the field is absent,
         * which is read as KIND_LATEST.
         */
        public static final int KIND_LATEST = 0; // 最新
        public static final int KIND_PATCH = 2; // 增量
        public static final int KIND_FULL = 1; // 全量
    }

    private class UpdateFlag {
        /**
         * -1 means no upd_flag is sent; FLAG_FULL reuses the full-update kind value 1 to ask for a
         * full package.
         */
        public static final int FLAG_AUTO = -1;
        public static final int FLAG_FULL = UpdateKind.KIND_FULL;
        public static final int FLAG_NONE = 0;
    }

    private class UpdateInfo {
        public final int updateType;
        public final String packageAddress;

        UpdateInfo(JSONObject data) {
            updateType = data.optInt("upd_type");
            packageAddress = data.optString("pkg_addr");
        }
    }

    public synchronized void checkAllAsync() {
        SdkLogger.logDebug("ResApkUpdateMgr", "asynCheckResApk", "");
        (new Thread() {
            public void run() {
                // Runs the whole directory check on a new thread and returns at once.
                checkAll();
            }
        }).start();
    }

    public void updateAsync(final ApkFile apk) {
        new Thread() {
            @Override
            public void run() {
                // The result of updateApk is discarded; callers learn nothing of success from this
                // method.
                updateApk(apk);
            }

        }.start();
    }

    /**
     * 检查本地的Apk文件,如果有需要更新的则拉取patch文件
     */
    public synchronized int checkAll() {
        int result = 0;
        String path = ApkFile.getApkDir();
        File dir = new File(path);
        // listFiles gives null when the directory is missing or unreadable, which is logged as no
        // resource files.
        File files[] = dir.listFiles();
        if (null == files) {
            SdkLogger.logWarnMessage("ResApkUpdateMgr", "asynCheckResApk", "\u65e0\u8d44\u6e90\u6587\u4ef6");
        } else {
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                ApkFile apk = new ApkFile(file);
                // Returns how many non-directory files ended up current, counting both already
                // loaded ones and successful updates.
                if (updateApk(apk)) {
                    ++result;
                }
            }
        }
        return result;
    }
}
