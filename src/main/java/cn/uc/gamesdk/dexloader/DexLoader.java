/*
 * Extracts the SDK's jar files from the app assets into private storage, checks them, loads each
 * one through a chain of DexClassLoaders, and exposes the resulting IDispatcher objects by command
 * or by entry name. createDispatchers drives the flow. It resolves the jar directory from the
 * stored resource version, then calls prepareJars, which either resets and re-extracts everything
 * or verifies the files already extracted. It then creates each entry class through its static
 * getInstance and registers every dispatcher with the shared command map. The entry.xml, read by
 * JarEntryParser, supplies the entry, command, minimum space and version data. If loading throws,
 * recreate wipes the extracted files and retries a limited number of times.
 */
package cn.uc.gamesdk.dexloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.sdk.common.AppContext;
import cn.uc.gamesdk.core.ConfigLoader;
import cn.uc.gamesdk.core.SdkConstants;
import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.dexloader.JarEntryParser.JarEntry;
import cn.uc.gamesdk.lib.checksum.ChecksumStore;
import cn.uc.gamesdk.settings.SdkSettings;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 *  该类用于加载UCGSDK中所有的Jar包
 *  对外提供Dispatcher等外部接口
 
 */
public class DexLoader {
    private static final String    TAG           = "DexLoader";
    private static final String    ENTRY_XML_NAME= "entry.xml";
    /**
     * Number of extra attempts recreate allows after a failed load; with 1, createDispatchers runs
     * at most twice until init resets reloadCount.
     */
    private static final int       MAX_RETRY     = 1;
    private static final String    VERSION       = "3.4.1";
    private static final String    ODEX_DIR      = "odex";
    private static final String    JARS_DIR      = "jars";
    private static final String    JAR_SUFFIX    = ".jar";
    private static final String    DEX_SUFFIX    = ".dex";
    private static final String    SDK_DIR       = "ucgamesdk";
    private static final String    UI_DIR        = "ui";

    /**
     * Created lazily by getInstance under the class lock, so every caller shares one loader and
     * its maps.
     */
    private static DexLoader instance = null;

    /**
     * Set by updateJarPath: the cache jars directory when no resource version is stored, otherwise
     * a versioned directory under the ui resource tree.
     */
    private String                                jarDir            = null;
    /**
     * Derived from jarDir by setEntryXmlPath, so it must be recomputed each time jarDir changes.
     */
    private String                                entryXmlPath      = null;
    /**
     * Asset-relative prefix ending in a separator; the names entry.xml and each entry's jar are
     * appended to it directly.
     */
    private String                                assetsDir         = null;
    /**
     * <data dir>/ucgamesdk/jars/odex, the optimized-output directory handed to every
     * DexClassLoader; it sits inside the cache jars directory.
     */
    private String                                odexDir           = null;

    private Context                               context           = null;
    private AssetManager assetManager    = null;                                   //资源管理器

    /**
     * Command to entry name, as read from jarApi elements by loadEntryConfig.
     */
    private HashMap<Commands, String>            commandToEntryName= null;
    /**
     * Entry name to class and jar, in the order of entry.xml; that order decides how the class
     * loaders are chained in createDispatchers.
     */
    private LinkedHashMap<String, JarEntry>       entries           = null;
    /**
     * Entry name to the dispatcher instance returned by that entry class's getInstance.
     */
    private HashMap<String, IDispatcher>          dispatchers       = null;
    /**
     * Map returned to callers and passed to every dispatcher's register; rebuilt on each load
     * attempt and set to null by recreate.
     */
    private HashMap<Commands, IDispatcher>        commandDispatchers= null;

    private int                                   reloadCount       = 0;
    /**
     * Free space in MB that releaseJars requires; overwritten by the minspace value that
     * loadEntryConfig reads.
     */
    private int                                   minSpaceMb        = 2;
    /**
     * True only after createDispatchers has registered every dispatcher; both getDispatcher
     * overloads return null while it is false.
     */
    private boolean                               loaded            = false;

    /**
     * If AppContext has no context yet, init leaves context null, and createDispatchers calls init
     * again later.
     */
    private DexLoader() {
        // 初始化加载信息
        init();
    }

    /**
     * [单例模式] 获取DexLoader实例  
     * @return 返回DexLoader实例
     */
    public synchronized static DexLoader getInstance() {
        // Synchronized so that concurrent first calls cannot create two loaders.
        if (instance == null) {
            instance = new DexLoader();
        }
        return instance;
    }

    /**
     * 资源重置
     */
     private void clearResources(boolean infuture) {
        // 强制资源重置，记录资源重置标示，清空资源版本
        SdkLogger.logDebug(TAG, "clearRexData", "资源需要重置");
        // The flag is raised before anything is deleted, so an interrupted reset is detected by
        // needsResourceReset and run again; prepareJars clears it only after releaseJars succeeds.
        SdkSettings.setResetFlag(1);
        // With the version empty, the following updateJarPath switches jarDir to the cache
        // directory. The deletions and the later extraction both target that directory.
        SdkSettings.setResourceVersion("");
        updateJarPath();
        setEntryXmlPath();

        //删除所有jar
        File jars = new File(jarDir);
        // Ensures the parent exists for the createNewFile calls in releaseXml and releaseJars.
        if (!jars.exists()) {
            jars.mkdirs();
        }
        File[] files = jars.listFiles();
        if (files != null) {
            // Only regular files are removed; the odex subdirectory inside the jars directory is
            // skipped here and emptied separately below.
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }

        //删除所有odex 解压后的dex
        File odexFile = new File(odexDir);
        if (!odexFile.exists()) {
            odexFile.mkdirs();
        }
        File[] odexs = odexFile.listFiles();
        if (odexs != null) {
            for (File f : odexs) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }

        // 删除 'ucgamesdk/ui' 目录下所有文件及子目录
         File fileDir = new File(AppContext.getContext().getFilesDir() + File.separator + SDK_DIR + File.separator + UI_DIR);
         if (fileDir.exists()) {
             SdkLogger.logDebug(TAG, "clearRexData", "clear resource");
             FileUtil.delete(fileDir.getAbsolutePath());
         }
         fileDir.mkdirs();
    }

    /**
     * 检查是否本机存在 最小内存
     * 
     * @param minMb
     * @return
     */
    private boolean hasEnoughSpace(int minMb) {
        // Strictly greater: with minMb 2 and exactly 2.0 MB free, this returns false.
        return (this.getAvailableMb() > minMb);
    }

    /**
     * Example: no stored version gives <data dir>/ucgamesdk/jars; version "v" gives <files
     * dir>/ucgamesdk/ui/v/jars.
     */
    private void updateJarPath(){
    	String version = SdkSettings.getResourceVersion();
    	// 未记录资源版本时使用cache目录下jar，否则使用资源目录下jar
    	if (StringUtil.isEmpty(version)) {
    		SdkLogger.logDebug(TAG, "setJarPath", "使用cache目录jar");
    		jarDir = context.getFilesDir().getParent() + File.separator + SDK_DIR + File.separator
                    + JARS_DIR;
    		SdkLogger.logDebug(TAG, "baseUrl", jarDir );
    	} else {
    		SdkLogger.logDebug(TAG, "setJarPath", "使用资源目录jar");
            jarDir = context.getFilesDir().getAbsolutePath() + File.separator + SDK_DIR
                    + File.separator + UI_DIR + File.separator
                    + version + File.separator + JARS_DIR;
        }
    }

    /**
     * Parses the extracted entry.xml at entryXmlPath, not the asset copy. It replaces both maps
     * and publishes the version that createDispatchers later passes to register. Parse errors
     * propagate to createDispatchers.
     */
    private void loadEntryConfig() throws IOException, XmlPullParserException {
        JarEntryParser parser = new JarEntryParser();
        // 读取jar包配置规则
        parser.parse(JarEntryParser.SOURCE_FILE, entryXmlPath);
        commandToEntryName = parser.getCommandMap();
        entries = parser.getEntries();
        // 读取最小空间支持
        minSpaceMb = parser.getMinSpace();
        SdkConstants.resourceVersion = parser.getVersion();
    }

    /**
     * 检查本机当前内存
     * 
     * @return
     */
    private double getAvailableMb() {
        String filesDir = AppContext.getContext().getFilesDir().getPath();
        StatFs statFs = new StatFs(filesDir);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // Bytes free divided by 1048576: for example, 1024 available blocks of 4096 bytes give 4.0
        // MB.
        return (availableBlocks * blockSize) / ((double) 1024 * 1024);
    }

    /**
     * 判定是否资源需要重置
     * 
     * @return
     */
    private boolean needsResourceReset() {
        // A reset is needed when the extracted entry.xml is missing, when the reset flag is 1, or
        // when the ve of the asset copy differs from the ve of the extracted copy.
        boolean needReset = false;
        File entryFile = new File(entryXmlPath);
        if (!entryFile.exists()) {
            // 资源目录中缺失entry.xml文件
            needReset = true;
        }
        if (needReset) {
            String resourceVer = SdkSettings.getResourceVersion();
            // An empty stored version means nothing has been extracted yet, so the missing file is
            // expected and is not reported as an error.
            if (StringUtil.isEmpty(resourceVer)) {
                // 首次使用，无需上报日志
                SdkLogger.logDebug(TAG, "needResetUI", "没有进行过资源释放");
            } else {
                SdkLogger.logErrorDetail(TAG, "needResetUI", "resource", "已释放的H5资源文件中缺少entry.xml文件",
                        null, 3, SdkConstants.reportTag);
            }
        }
        
        /* 资源标记 */
        else if (1 == SdkSettings.getResetFlag()) {
            SdkLogger.logDebug(TAG, "needResetUI", "资源异常，强制资源重置");
            needReset = true;
        } else {
            // 比较assets中ve与解压资源entry中ve是否相同
            try {
                String ve1 = "";
                String ve2 = "";
                JarEntryParser parser = new JarEntryParser();
                // One parser is reused; its version is read right after each parse, first for the
                // asset copy and then for the extracted copy.
                parser.parse(JarEntryParser.SOURCE_ASSET, assetsDir + ENTRY_XML_NAME);
                ve1 = parser.getVersion();
                parser.parse(JarEntryParser.SOURCE_FILE, entryXmlPath);
                ve2 = parser.getVersion();
                if (!StringUtil.isEqual(ve1, ve2)) {
                    needReset = true;
                    SdkLogger.logDebug(TAG, "needResetUI", "释放资源ve: " + ve2 + " 与assets've: " + ve1 + " 不一致");
                }
            } catch (XmlPullParserException e) {
                // A read or parse failure here is only logged and leaves needReset false. The same
                // file is then parsed by loadEntryConfig, whose exception sends createDispatchers
                // into recreate.
                SdkLogger.logWarnMessage(TAG, "needResetUI", "XML解析错误");
            } catch (IOException e) {
                SdkLogger.logWarnMessage(TAG, "needResetUI", "XML读取错误");
            }
        }
        return needReset;
    }

    /**
     * 从Asset里释放xml配置文件
     * 
     */
	private boolean releaseXml() {
        SdkLogger.logDebug(TAG, "releaseXml", "==releaseXML==");
        // Needs more than 1 MB free. It copies the asset in 1 KB chunks over entryXmlPath and
        // returns false on low space or any failure.
        if (this.hasEnoughSpace(1)) {
            InputStream inputStream = null;
            FileOutputStream out = null;
            try {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                inputStream = assetManager.open(assetsDir + ENTRY_XML_NAME);
                File file = new File(entryXmlPath);
                file.createNewFile();
                out = new FileOutputStream(file);
                while ((byteCount = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, byteCount);
                }
                inputStream.close();
                out.close();
                return true;
            } catch (IOException e) {
                SdkLogger.logErrorDetail(TAG, "releaseXml", "resource", "读取entry.xml配置文件失败", e,
                        2, SdkConstants.reportTag);
            } catch (RuntimeException e) {
                //读取assets目录失败
                e.printStackTrace();
            }
        } else {
            SdkLogger.logWarnMessage(TAG, "releaseXml", "内存不足，释放xml配置文件失败");
        }
        return false;
    }

    /**
     * 设置entry.xml配置文件路径
     * 
     */
    private void setEntryXmlPath() {
        // Uses the current jarDir, so it must run after updateJarPath.
        entryXmlPath = jarDir + File.separator + ENTRY_XML_NAME;
    }

    /**
     * 如果资源需要重置,释放配置文件,装载到Bean对象,并释放jar文件<br/>
     * 否则读取配置文件,按照md5规则校验已存在的jar文件
     * 
     */
    private boolean prepareJars() throws IOException, XmlPullParserException {
        // A local result that shadows the field loaded; the field is set only in
        // createDispatchers.
        boolean loaded = false;
        // 比较assets和解压后的资源的版本ve，若不一致。资源重置
        setEntryXmlPath();
        // 如果odex目录不能创建,加载失败
        if (ensureOdexDir()) {
            // 资源需要重置，清理资源
            if (needsResourceReset()) {
                // The reset path clears everything, extracts entry.xml, parses it, and extracts
                // the jars. If any step fails, prepareJars returns false, and createDispatchers
                // returns null without a retry.
                clearResources(false);
                // 释放entry.xml
                if (releaseXml()) {
                    // 读取配置
                    loadEntryConfig();
                    // 释放jars
                    loaded = releaseJars();
                    if (loaded) SdkSettings.setResetFlag(0);
                }
            } else{
                // 读取配置
                loadEntryConfig();
                // 检查Jar指纹
                loaded = this.verifyJars(jarDir, JAR_SUFFIX);
            }
        }
        return loaded;
    }

    private boolean ensureOdexDir() {
        // False when odexDir is still unset (before init succeeds) or the directory cannot be
        // created; true when it already exists or mkdirs succeeds.
        boolean isSuccess = false;
        // 创建缓存ODEX目录
        if (!StringUtil.isEmpty(odexDir)) {
            File file = new File(odexDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    SdkLogger.logWarnMessage(TAG, "creator", "dex目录为空且创建失败");
                } else {
                    isSuccess = true;
                }
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * 释放Jar文件<br/>
     * 若有同名文件存储资源目录，则替换
     * 
     */
    private boolean releaseJars() {
        SdkLogger.logDebug(TAG, "releaseJar", "==releaseJar==");
        // 存储空间不足最小数量，释放资源失败
        if (hasEnoughSpace(minSpaceMb)) {
            for (String klass : entries.keySet()) {
                String jar = entries.get(klass).entryJar;
                InputStream inputStream = null;
                FileOutputStream out = null;
                try {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    String res = assetsDir + jar;
                    inputStream = assetManager.open(res);
                    // Existing files of the same name are overwritten, because FileOutputStream
                    // truncates them.
                    File file = new File(jarDir + File.separator + jar);
                    file.createNewFile();

                    out = new FileOutputStream(file);
                    while ((byteCount = inputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, byteCount);
                    }
                    inputStream.close();
                    out.close();
                } catch (IOException e) {
                    SdkLogger.logStat("dexLoading", "A", "找不到对应的Jar包,释放失败", true);
                    SdkLogger.logErrorDetail(TAG, "releaseJar", "resource", "找不到对应的Jar包,释放失败", e,
                            2, SdkConstants.reportTag);
                    return false;
                } catch (RuntimeException e) {
                    //读取assets目录失败
                    e.printStackTrace();
                    return false;
                }
            }
            // 清理jar目录
            LoaderFileCleaner.cleanup(jarDir, JAR_SUFFIX);
            // 清理odex目录
            LoaderFileCleaner.cleanupDir(odexDir);
            return true;
        } else {
            SdkLogger.logStat("dexLoading", "A", String.format("内存不足%dm，释放jar失败", minSpaceMb), true);
            SdkLogger.logWarnMessage(TAG, "releaseJar", String.format("内存不足%dm，释放jar失败", minSpaceMb));
            return false;
        }
    }

    /**
     * 根据命令字获取Dispatcher
     * 
     * @param command
     * @return
     */
    public IDispatcher getDispatcher(Commands command) {
        // Returns null before loading completes or for a command that had no dispatcher.
        if (loaded && commandDispatchers != null && commandDispatchers.containsKey(command)) {
            return commandDispatchers.get(command);
        }
        return null;
    }

    /**
     * 根据入口名获取Dispatcher
     * 
     * @param command
     * @return
     */
    public IDispatcher getDispatcher(String command) {
        // The key is an entry name; after a successful load, dispatchers holds a value for every
        // key in entries.
        if (loaded && entries != null && entries.containsKey(command)) {
            return dispatchers.get(command);
        }
        return null;
    }

    /**
     * 将指定路径的所有文件与md5的指纹数据比较
     * 
     * @param dir
     * @param suffix
     * @return
     */
    public boolean verifyJars(String dir, String suffix) {
        // Each file ending in suffix has its MD5 compared with the ChecksumStore value stored
        // under the file name. Files without the suffix, such as entry.xml, are skipped. An empty
        // directory triggers a full extraction.
        List<File> files = FileUtil.listFiles(dir);
        // 释放
        if (files.size() == 0) { return releaseJars(); }
        // 检查
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i).getPath();
            String name = files.get(i).getName();
            if (name.endsWith(suffix)) {
                String cipher = SecurityUtil.fileMd5(path);
                String locator = name;
                // Example: "core.jar" gives base "core", so the odex file checked is
                // odexDir/core.dex under the checksum key "core.dex".
                String base = locator.substring(0, locator.length() - suffix.length());
                boolean runtrue = ChecksumStore.getInstance().getChecksum(locator).equals(cipher);
                if (runtrue) {
                    SdkLogger.logStatNoUpload("",
                            String.format(
                                    "st_check_%s_jar_s",
                                    base), "");
                    String odexpath = odexDir + File.separator + base + DEX_SUFFIX;
                    String meta = base + DEX_SUFFIX;
                    if (FileUtil.exists(odexpath)) {
                        if (ChecksumStore.getInstance().getChecksum(meta).equals(SecurityUtil.fileMd5(odexpath))) {
                            SdkLogger.logStatNoUpload("",
                                    String.format(
                                            "st_check_%s_jarodex_s",
                                            base), "");
                        } else {
                            // 删除dex
                            SdkLogger.logStatNoUpload("",
                                    String.format(
                                            "st_check_%s_jarodex_f",
                                            base), "");
                            // A stale optimized file is only deleted; the jar itself matched, so
                            // DexClassLoader regenerates the file on load.
                            FileUtil.delete(odexpath);
                        }
                    }

                } else {
                    SdkLogger.logStatNoUpload("",
                            String.format(
                                    "st_check_%s_jar_f",
                                    base), "");
                    // 不完整jar，释放所有Jar
                    FileUtil.clearDirectory(dir);
                    return releaseJars();
                }
            }
        }
        return true;
    }

    /**
     * 初始化数据
     * 
     */
    public boolean init() {
        // Returns this local result, not the field loaded. It is false when AppContext has no
        // context or the odex directory cannot be created.
        boolean loaded = false;

        if (AppContext.getContext() != null) {
            this.context = AppContext.getContext().getApplicationContext();
            assetManager = context.getAssets();

            odexDir = this.context.getFilesDir().getParent() + File.separator + SDK_DIR
                    + File.separator + JARS_DIR + File.separator + ODEX_DIR;

            // 如果odex目录不能创建,加载失败
            if (ensureOdexDir()) {
                // 1. 初始化配置
                ConfigLoader.init();
                // 2. 设置assets中common资源的jar目录
                assetsDir = ConfigLoader.getResourceDir("common") + File.separator
                        + JARS_DIR + File.separator;

                // Each successful init gives recreate one fresh retry.
                reloadCount = 0;

                loaded = true;
            }
        }

        return loaded;
    }

    /**
     * 加载配置,释放,返回Dispatcher实例
     * 
     * @return 一个存有 Commands/Dispatcher实例 的Map
     */
    @TargetApi(14)
    public synchronized Map<Commands, IDispatcher> createDispatchers() {
        SdkLogger.logDebug(TAG, "creator", "==creator==");
        // check init
        if (context == null) {
            if (init() == false) {
                SdkLogger.logWarnMessage(TAG, "creator", "DexLoader初始化失败");
                return null;
            }
        }
        // Repeated calls after a successful load return the same map without touching the disk.
        if (this.loaded && commandDispatchers != null) {
            // 已经加载则，返回
            SdkLogger.logDebug(TAG, "creator", "jar包已经加载成功");
            return commandDispatchers;
        }
        commandDispatchers = new HashMap<Commands, IDispatcher>();
        // 更新jar路径
        updateJarPath();
        
        try {

            if (prepareJars()) {
                this.dispatchers = new HashMap<String, IDispatcher>();

                DexClassLoader dexLoader = null;

                for (String klass : entries.keySet()) {
                    JarEntry entry = entries.get(klass);
                    String className = entry.entryClass;
                    String jar = entry.entryJar;

                    // Each jar gets its own loader whose parent is the previous one, and the first
                    // is parented to the app's class loader. A class in a later jar can therefore
                    // resolve classes from earlier jars in entry.xml order, but not the reverse.
                    dexLoader = new DexClassLoader(jarDir + File.separator + jar, odexDir, null,
                            dexLoader == null ? context.getClassLoader() : dexLoader);
                    Class<?> clazz = dexLoader.loadClass(className);
                    // The entry class must declare a public static no-argument getInstance.
                    // invoke(null) calls it statically, and a result that is not an IDispatcher
                    // ends in the generic catch.
                    Method method = clazz.getMethod("getInstance");

                    IDispatcher dispatcher = (IDispatcher) method.invoke(null);

                    this.dispatchers.put(klass, dispatcher);
                }
                // 清理odex目录中的dex文件
                LoaderFileCleaner.cleanup(odexDir, DEX_SUFFIX);

                // MARK 返回外部使用的Dispathcer，若所对应的dispatcher未初始化，视为Jar结构或xml配置错误
                for (Commands command : commandToEntryName.keySet()) {
                    String dispatchName = commandToEntryName.get(command);
                    if (this.dispatchers.containsKey(dispatchName) == false) { throw new ClassNotFoundException(); }
                    IDispatcher disp = this.dispatchers.get(dispatchName);
                    if (disp == null) {
                        continue;
                    }
                    commandDispatchers.put(command, disp);
                }

                // MARK 注册各个dispatcher
                for (String klass : dispatchers.keySet()) {
                    IDispatcher dispatcher = dispatchers.get(klass);
                    dispatcher.register(context, SdkConstants.resourceVersion,
                            SdkFacade.getInstance(),
                            commandDispatchers);
                }
                // Sets the field, which enables the getDispatcher lookups and the early return
                // above.
                loaded = true;
                return commandDispatchers;
            }
            return null;
        } catch (ClassNotFoundException e) {
            SdkLogger.logStat("dexLoading", "A", "找不到对应jar包入口类", true);
            SdkLogger.logErrorDetail(TAG, "creator", "resource", "找不到对应jar包入口类 ", e,
                    2, SdkConstants.reportTag);
        } catch (IllegalAccessException e) {
            SdkLogger.logStat("dexLoading", "A", "创建jar入口类实例失败", true);
            SdkLogger.logErrorDetail(TAG, "creator", "INNER", "创建jar入口类实例失败", e,
                    2, SdkConstants.reportTag);
        } catch (IOException e) {
            SdkLogger.logStat("dexLoading", "A", "IOException", true);
            SdkLogger.logErrorDetail(TAG, "creator", "io", e.getMessage(), e, 3, SdkConstants.reportTag);
        } catch (XmlPullParserException e) {
            SdkLogger.logStat("dexLoading", "A", "XmlPullParserException", true);
            SdkLogger.logErrorDetail(TAG, "creator", "resource", e.getMessage(), e, 3, SdkConstants.reportTag);
        } catch (InvocationTargetException e) {
            SdkLogger.logStat("dexLoading", "A", "入口类实例化错误,配置文件错误？", true);
            SdkLogger.logErrorDetail(TAG, "creator", "resource", "入口类实例化错误,配置文件错误？", e,
                    2, SdkConstants.reportTag);
        } catch (NoSuchMethodException e) {
            SdkLogger.logStat("dexLoading", "A", "找不到入口实例方法 getInstance() ", true);
            SdkLogger.logErrorDetail(TAG, "creator", "INNER", "找不到入口实例方法 getInstance() ", e,
                    2, SdkConstants.reportTag);
        } catch (Exception e) {
            SdkLogger.logErrorDetail(TAG, "creator", "unknown", "", e, 2, SdkConstants.reportTag);
        }

        loaded = false;
        return recreate();
    }

    /**
     * 使用该方法直接清空所有加载内容,重新加载
     * 
     * @return
     */
    Map<Commands, IDispatcher> recreate() {
        // Drops both maps and wipes all extracted files, which also raises the reset flag. It then
        // calls createDispatchers again while reloadCount is below MAX_RETRY; otherwise it logs
        // and returns null.
        Map<Commands, IDispatcher> commandMap = null;
        // 直接清空,重新加载
        if (dispatchers != null) {
            dispatchers.clear();
            dispatchers = null;
        }
        if (commandDispatchers != null) {
            commandDispatchers.clear();
            commandDispatchers = null;
        }

        clearResources(false);

        // 重试创建
        if (reloadCount < MAX_RETRY) {
            reloadCount++;
            return createDispatchers();
        } else {
            SdkLogger.logErrorDetail(
                    TAG,
                    "reCreate",
                    "resource",
                    String.format("达到最大动态加载重试次数：%s,异常停止", MAX_RETRY), null,
                    1, SdkConstants.reportTag);
        }
        return commandMap;
    }
}
