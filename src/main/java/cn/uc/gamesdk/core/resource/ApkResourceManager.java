/*
 * Manages resource APKs shipped in the app's assets. When the APK directory has no files,
 * releaseApks copies the files named in apk.list into the private res directory. verifyApks
 * compares file MD5s with ChecksumStore and deletes files that do not match. loadApkFiles wraps
 * each .apk in a RemoteResource keyed by its base name. loadResource maps a resource id to a
 * config entry and calls the matching private get_* method by reflection. initialize chains these
 * steps under a shared lock.
 */
package cn.uc.gamesdk.core.resource;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.dexloader.LoaderFileCleaner;
import cn.uc.gamesdk.lib.checksum.ChecksumStore;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * APK资源管理类，该类为单例类，用于管理及加载APK资源
 */
public class ApkResourceManager {

    /**
     * 日志标签
     */
    private static final String LOG_TAG = "RemoteApks";
    /**
     * 资源库列表文件名，该文件需要放置在资源库存放目录中
     */
    public final static String APK_LIST_FILE = "apk.list";

    /**
     * 资源库存放子目录名字
     */
    private final static String RES_DIR = "ucgamesdk" + File.separator + "res";

    /**
     * 资源库释放目录
     */
    private final static String RELEASE_DIR = SdkConfig.context.getFilesDir().getParent()
            + File.separator + RES_DIR;

    /**
     * This path and RELEASE_DIR are computed when the class loads, so SdkConfig.context must
     * already be set the first time the class is touched; ODEX_DIR is RELEASE_DIR plus an odex
     * subfolder.
     */
    private final static String ODEX_DIR = SdkConfig.context.getFilesDir().getParent() + File.separator
            + "ucgamesdk" + File.separator + "res" + File.separator + "odex";

    /**
     * Dex文件扩展名
     */
    public final static String DEX_EXTENSION = ".dex";
    /**
     * apk文件扩展名
     */
    public final static String APK_EXTENSION = ".apk";
    /**
     * ApkResourceManager的唯一实例
     */
    private static ApkResourceManager instance = null;
    /**
     * 加载APK资源列表 建议：该列表维护需要注意并发性
     */
    private Map<String, RemoteResource> loadedApks;

    /**
     * 单例模式所需锁
     */
    private Object lock = null;

    /**
     * The lock serializes loadResource and initialize on the single instance, so lookups never run
     * while the map is being rebuilt.
     */
    private ApkResourceManager() {

        // 加锁
        lock = new Object();
    }

    /**
     * @return 返回ApkResourceManager的唯一实例,如果此实例尚未创建,新建一个ApkResourceManager类并返回.
     */
    public static ApkResourceManager getInstance() {

        if (instance == null) {
            synchronized (ApkResourceManager.class) {
                instance = new ApkResourceManager();
            }
        }
        return instance;
    }

    /**
     * 加载单个apk资源库，以文件名（不含扩展名）为键加入loadedApks
     * @param dexDirFile apk文件
     * @return boolean
     */
    private boolean loadApk(File dexDirFile) {

        try {
            RemoteResource resource =
                    new RemoteResource(dexDirFile, ODEX_DIR, SdkConfig.hostApplication);
            String dexName = dexDirFile.getName();
            // The key is the file name up to its first dot, e.g. "ui.res.apk" gives "ui"; a name
            // with no dot makes substring throw, which is caught and reported as false.
            String loadedApkKey = dexName.substring(0, dexName.indexOf("."));

            loadedApks.put(loadedApkKey, resource);

            // LoaderFileCleaner.cleanup runs on ODEX_DIR for the .dex extension after each
            // successful load.
            LoaderFileCleaner.cleanup(ODEX_DIR, DEX_EXTENSION);
        } catch (Exception e) {

            SdkLogger.logErrorDetail(
                    LOG_TAG,
                    "parserResource",
                    "INNER",
                    e.getMessage(),
                    e, 2, "core_4.3.1");

            // A failure affects only this file; loadApkFiles still tries the rest.
            return false;
        }
        return true;
    }

    /**
     * 将目录中的apk资源库都加载进来，并加入到loadedApks进行管理
     */
    private boolean loadApkFiles() {

        String path = ApkFile.getApkDir();
        File dexFileDir = new File(path);

        File[] files = dexFileDir.listFiles();
        // The map is replaced on every call, dropping entries from earlier loads.
        loadedApks = new HashMap<String, RemoteResource>();

        boolean isLoadAll = true;
        // A missing directory gives null, which leaves an empty map and returns true.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getPath().endsWith(".apk")) {
                // &= does not short-circuit, so every apk is loaded even after a failure; e.g. if
                // the second of three fails, all three are tried and the result is false.
                isLoadAll &= loadApk(files[i]);
            }
        }
        return isLoadAll;
    }

    /**
     * 通过指定的apk名称、资源类型、资源名称检索出对应的Drawable
     * @param apkName apk名称
     * @param resType 资源类型
     * @param resName 资源名称
     * @return Drawable
     */
    private Drawable get_drawable(String apkName, String resType, String resName) {

        // An apkName with no loaded entry gives null here; the resulting exception reaches
        // loadResource's catch and the caller gets null.
        RemoteResource dex = loadedApks.get(apkName);
        return dex.getDrawable(resType, resName);
    }

    /**
     * 通过指定的apk名称、资源类型、资源名称检索出对应的id
     * @param apkName apk名称
     * @param resType 资源类型
     * @param resName 资源名称
     * @return Integer
     */
    private Integer get_id(String apkName, String resType, String resName) {

        RemoteResource dex = loadedApks.get(apkName);
        return dex.getId(resType, resName);
    }

    /**
     * 通过指定的apk名称、资源类型、资源名称检索出对应的View
     * @param apkName apk名称
     * @param resType 资源类型
     * @param resName 资源名称
     * @return View
     */
    private View get_layout(String apkName, String resType, String resName) {

        RemoteResource dex = loadedApks.get(apkName);
        return dex.createView(resType, resName);
    }

    /**
     * 通过指定的apk名称、资源类型、资源名称检索出对应的String
     * @param apkName apk名称
     * @param resType 资源类型
     * @param resName 资源名称
     * @return String
     */
    private String get_string(String apkName, String resType, String resName) {

        RemoteResource dex = loadedApks.get(apkName);
        return dex.getString(resType, resName);
    }

    /**
     * 加载远端资源，按资源类型反射调用对应的get_*方法
     * @param id 资源id
     * @return Object
     */
    @SuppressLint("DefaultLocale")
    public Object loadResource(String id) {

        synchronized (lock) {

            SdkLogger.logDebug(LOG_TAG, "loadResource", "id：" + id);
            // A null config means the id is unknown, and the method returns null.
            JSONObject jo = ApkFile.getResourceConfig(id);
            if (jo != null) {
                // All three values are lowercased, so RES_TYPE "Drawable" selects get_drawable,
                // and the apk name only matches keys from lowercase file names.
                String apkName = jo.optString("RES_APK_NAME", "").toLowerCase();
                String resType = jo.optString("RES_TYPE", "").toLowerCase();
                String resName = jo.optString("RES_NAME", "").toLowerCase();
                // Only drawable, id, layout and string resolve to methods; any other type throws
                // NoSuchMethodException, which is caught and yields null.
                String funcName = String.format("get_%s", resType);
                try {
                    Method func =
                            ApkResourceManager.this.getClass().getDeclaredMethod(funcName,
                            new Class<?>[] { String.class, String.class, String.class });
                    // Needed because the get_* methods are private.
                    func.setAccessible(true);
                    return func.invoke(ApkResourceManager.this, apkName, resType, resName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * 校验APK
     * @param pathName 资源路径
     * @param suffix 资源后缀
     * @return boolean
     */

    public boolean verifyApks(String pathName, String suffix) {

        // When the directory holds no files, release is tried again and its result returned.
        List<File> fileList = FileUtil.listFiles(pathName);

        if (fileList.size() == 0) {
            return releaseApks();
        }
        else {
            File apkFile = null;
            String apkFileName;
            String dexDirPathName;
            String dexFileName;
            boolean isClearApk = true;
            String machFileName;
            boolean isClearDex = true;
            String actionName;
            for (int i = 0; i < fileList.size(); i++) {

                apkFile = fileList.get(i);
                apkFileName = fileList.get(i).getName();

                if (apkFileName.endsWith(suffix)) {
                    String pkgMd5 =
                            ChecksumStore.getInstance().getChecksum(apkFileName);
                    String md5 = SecurityUtil.fileMd5(apkFile
                            .getPath());
                    // The stored checksum is looked up by full file name, e.g. "ui.apk", and must
                    // equal the computed MD5 exactly.
                    isClearApk = pkgMd5.equals(md5);
                    machFileName =
                            apkFileName.substring(0, apkFileName.length() - suffix.length());

                    if (!isClearApk) {

                        actionName = String.format("st_check_%s_apk_f", machFileName);
                        EventTracker.trackEvent(actionName);
                        // The first mismatching apk is deleted, and the releaseApks result is
                        // returned at once, so later files in the list are not checked.
                        FileUtil.deleteFile(ApkFile.getApkDir() + File.separator + apkFileName);

                        return releaseApks();
                    }

                    actionName = String.format("st_check_%s_apk_s", machFileName);
                    EventTracker.trackEvent(actionName);

                    // The odex for "ui" is ODEX_DIR/ui.dex, and its checksum is stored under
                    // "ui.dex".
                    dexDirPathName = ODEX_DIR + File.separator + machFileName + DEX_EXTENSION;
                    dexFileName = machFileName + DEX_EXTENSION;
                    if (FileUtil.exists(dexDirPathName)) {
                        isClearDex = ChecksumStore.getInstance()
                                .getChecksum(dexFileName)
                                .equals(SecurityUtil.fileMd5(dexDirPathName));
                        if (isClearDex) {
                            actionName = String.format("st_check_%s_apkodex_s", machFileName);
                            EventTracker.trackEvent(actionName);
                        }
                        else {
                            // A bad odex is deleted but does not fail verification; the loop moves
                            // on to the next file.
                            actionName = String.format("st_check_%s_apkodex_f", machFileName);
                            EventTracker.trackEvent(actionName);
                            // 删除ODEX文件
                            FileUtil.deleteFile(dexDirPathName);
                        }
                    }
                }
            }
        }
        // Reached when every apk with the suffix matched; odex mismatches do not change this
        // result.
        return true;
    }

    /**
     * 初始化资源库
     */

    public boolean initialize() {

        synchronized (lock) {

            // Release always runs first. Loading follows only when release succeeded, nothing is
            // loaded yet and verification passed. The return value reflects release alone, not
            // loading.
            boolean isReleased = releaseApks();
            if (isReleased
                    && (loadedApks == null || loadedApks.size() == 0)
                    && verifyApks(ApkFile.getApkDir(), APK_EXTENSION)) {
                loadApkFiles();
            }

            return isReleased;
        }
    }

    /**
     * 是否启用远程资源，当前固定返回false
     * @return boolean
     */

    public boolean isRemoteEnabled() {

        return false;
    }

    /**
     * 释放apk包中的apk资源库
     */

    public boolean releaseApks() {

        // Copying from assets happens only when the APK directory is missing or empty; otherwise
        // the method returns true without touching files.
        File f =
                new File(ApkFile.getApkDir());
        File[] files = f.listFiles();
        boolean isSuccess = true;
        if (files == null || files.length == 0) {
            InputStream in = null;
            try {
                BufferedReader br = null;
                in = AssetsProvider.getAssets().open(RES_DIR + File.separator + APK_LIST_FILE);

                br = new BufferedReader(new InputStreamReader(in));

                File releaseFile = new File(RELEASE_DIR);
                releaseFile.mkdirs();

                // 创建缓冲区
                byte[] buffer = new byte[1024];
                int sublength = 0;
                String str = null;
                while ((str = br.readLine()) != null) {

                    // Each apk.list line is a file name, optionally followed by a comma and its
                    // MD5.
                    String[] data = str.split(",");
                    String name = data[0];
                    String md5 = null;

                    // 如果分割字符后，不足两个值则不带md5
                    if (data.length >= 2) {
                        md5 = data[1];
                    }

                    InputStream assetIn = null;
                    FileOutputStream out = null;
                    FileInputStream fin = null;
                    try {
                        assetIn = AssetsProvider.getAssets().open(RES_DIR + File.separator + name);

                        File dexFile = new File(RELEASE_DIR + File.separator + name);
                        String fileMd5 = null;
                        // An existing file is kept only when its digest equals the listed MD5;
                        // otherwise it is deleted and copied again.
                        if (dexFile.exists()) {
                            fin = new FileInputStream(dexFile);
                            fileMd5 = SecurityUtil.digestStream(fin);

                            SdkLogger.logDebug(LOG_TAG, "releaseApks", name + " : " + fileMd5
                                    + " : " + md5);

                            // md5不一致，进行覆盖
                            if (!StringUtil.isEqual(md5, fileMd5)) {

                                SdkLogger.logDebug(LOG_TAG, "releaseApks", "资源库: " + name
                                        + " md5不匹配，需要重新释放 ");
                                dexFile.delete();
                            }
                            // 合法则跳过
                            else {
                                // Skips copying, and the finally block still closes the streams
                                // opened so far.
                                continue;
                            }
                        }
                        else {
                            dexFile.createNewFile();
                        }

                        // Opened without append, so the file is overwritten; the asset is copied
                        // in chunks of up to 1024 bytes.
                        out = new FileOutputStream(dexFile, false);
                        while ((sublength = assetIn.read(buffer)) > 0) {
                            out.write(buffer, 0, sublength);
                        }

                        String message = "release res file: " + name + " succ";
                        SdkLogger.logDebug(LOG_TAG, "releaseApks", message);
                    } catch (IOException e) {

                        // 如果有任何一个文件没有拷贝成功，则表示资源释放是不成功的
                        isSuccess = false;
                        SdkLogger.logErrorDetail(
                                LOG_TAG,
                                "releaseApks",
                                "io",
                                "复制资源库:" + name + "错误",
                                e, 2, "core_4.3.1");
                    } finally {
                        IoUtil.closeQuietly(fin);
                        IoUtil.closeQuietly(out);
                        IoUtil.closeQuietly(assetIn);
                    }
                }
                // Runs LoaderFileCleaner.cleanup on RELEASE_DIR for .apk files after every list
                // line has been handled.
                LoaderFileCleaner.cleanup(RELEASE_DIR, APK_EXTENSION);
            } catch (FileNotFoundException e) {

                SdkLogger.logDebug(
                        LOG_TAG,
                        "releaseApks",
                        "读取apk.list文件失败，可能不存在于assets");
                // A missing apk.list counts as success, so initialize continues to verification.
                return true;
            } catch (IOException e) {

                SdkLogger.logErrorDetail(LOG_TAG, "releaseApks",
                        "io", "读取apk.list错误", e,
                        2, "core_4.3.1");
                // Other read errors on the list also return true; only per-file copy failures make
                // the result false.
                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                return true;
            } finally {
                IoUtil.closeQuietly(in);
            }
        }
        // True when copying was skipped or every listed file was kept or copied without error.
        return isSuccess;
    }

}
