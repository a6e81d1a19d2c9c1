/*
 * Loads an external APK at runtime so its classes, resources and layouts can be used from inside
 * the host application. The constructor builds, in order, a class loader over the APK, a Resources
 * object over its assets, a Context of the host package rewired by reflection to use both, and a
 * map from "type.name" keys to resource ids read from the APK's R class. Lookups then go from a
 * type/name pair to an id through that map, and from the id to a drawable, string or inflated view
 * through the remote Resources and Context.
 */
package cn.uc.gamesdk.core.resource;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import cn.uc.gamesdk.lib.log.SdkLogger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程资源管理
 */
public class RemoteResource {
    // LOG TAG
    private static final String TAG = "RemoteResource";

    private Application application = null;
    private Resources resources = null;
    /**
     * Loader over the APK's dex code; also installed into the Context's package info so that class
     * lookups through that Context reach the APK.
     */
    private DexClassLoader dexLoader = null;
    /**
     * Host-package Context whose resources and class loader are replaced with the remote ones;
     * null when any reflective step fails.
     */
    private Context context = null;
    private ApkFile apk;
    /**
     * Keyed by the R inner class simple name, a dot, then the field name, for example
     * "layout.main", with the int id as value.
     */
    private Map<String, Integer> idMap;

    /**
     * 远程资源的初始化
     *
     * @param apk         远程资源apk文件
     * @param dexDir      远程apk 释放的路径
     * @param application 宿主application
     * @throws java.io.IOException 远程资源apk文件不存在
     */
    public RemoteResource(File apk, String dexDir, Application application) throws Exception {
        // All three arguments are required; a missing APK file is reported separately as an
        // IOException below.
        if (null == dexDir || null == application || null == apk) {
            throw new IllegalArgumentException("\u521b\u5efaresource\u5931\u8d25,\u4f20\u5165\u53c2\u6570\u6709\u8bef");
        }
        if (!apk.exists()) {
            throw new IOException("\u521b\u5efaresource\u5931\u8d25,apk\u6587\u4ef6\u4e0d\u5b58\u5728");
        }
        this.apk = new ApkFile(apk);

        // 该id map用于存放资源id的关联,格式如下
        // Map<资源类型.资源名, 资源值>
        idMap = new HashMap<String, Integer>();
        // The four steps after this must run in this order: createContext only proceeds when both
        // the loader and Resources exist, and loadIdMap needs the loader. A failing step logs and
        // leaves its field null instead of throwing, so the single check below decides whether the
        // object is usable.
        this.application = application;
        // 加载对应dex
        createDexLoader(dexDir);
        // 创建resource
        createResources();
        // 创建新的Context上下文环境
        createContext();
        // 解析资源的R文件,生成资源引用
        loadIdMap();
        // 检查是否正确初始化了所需的变量,否则本远程资源不可用
        if (null == resources || null == dexLoader || null == context) {
            // The id map is not part of this check, so a failed R lookup still yields an instance,
            // and later getId calls fail on it.
            throw new RuntimeException("\u521b\u5efaresource\u5931\u8d25,\u73af\u5883\u521b\u5efa\u5931\u8d25");
        }
    }

    /**
     * 读取远程资源中的R文件,把其中的定义添加到本地的ID map中
     */
    private void loadIdMap() {
        // Without a loader the map stays empty; the constructor then throws anyway because
        // dexLoader is null.
        if (null != dexLoader) {
            String remoteVersion = apk.getVersion();
            try {
                // The R class is looked up per APK version; a version of "v2" would give
                // "cn.uc.gamesdk.res.v2.R".
                String RClassName = String.format("%s.%s.R",
                        "cn.uc.gamesdk.res", remoteVersion);
                Class<?> RClass = dexLoader.loadClass(RClassName);
                // Each nested class of R (drawable, layout, string and so on) supplies the type
                // half of the key.
                Class<?> inners[] = RClass.getDeclaredClasses();
                for (Class<?> cla : inners) {
                    String clsName = cla.getName();
                    Class<?> clazz = dexLoader.loadClass(clsName);
                    Field fields[] = clazz.getDeclaredFields();
                    for (Field f : fields) {
                        // Only plain int fields are ids; array fields such as styleable groups are
                        // skipped.
                        if (int.class != f.getType()) {
                            continue;
                        }
                        String name = f.getName();
                        // A field "icon" in the nested class "drawable" gives the key
                        // "drawable.icon", matching getId("drawable", "icon").
                        String idKey = clazz.getSimpleName() + "." + name;
                        int idValue = f.getInt(clazz.getClass());

                        idMap.put(idKey, idValue);
                    }
                }
            } catch (ClassNotFoundException e) {
                // Both catch blocks only log, so the map can end up partly filled if a later inner
                // class fails.
                SdkLogger.logErrorDetail(TAG, "generateFiledName2IDValueMap", "INNER",
                        "\u89e3\u6790R\u6587\u4ef6\u5931\u8d25\uff0c\u7c7b\u627e\u4e0d\u5230", e, 2, "core_4.3.1");
            } catch (IllegalAccessException e) {
                SdkLogger.logErrorDetail(TAG, "generateFiledName2IDValueMap", "INNER",
                        "\u89e3\u6790R\u6587\u4ef6\u5931\u8d25\uff0c\u6210\u5458\u8bbf\u95ee\u9519\u8bef", e, 2, "core_4.3.1");
            }
        }
    }

    /**
     * 创建DexClassLoader
     *
     * @param dexDir 远程apk 释放的路径
     */
    private void createDexLoader(String dexDir) {
        /*
         * DexClassLoader(String apkPath, String outpath, String soDir, ClassLoader
         * parent)
         *
         * apkPath――apk路径 outpath――dexopt阶段产生的输出路径 soDir――所需的so文件路径
         * parent――父类加载器
         */
        File dexDirFile = new File(dexDir);
        // If the output directory is missing and cannot be created, no loader is made and the
        // constructor fails its final check.
        if (!dexDirFile.exists() && !dexDirFile.mkdirs()) {
            dexDirFile = null;
        }
        if (null != dexDirFile) {
            String dexPath = apk.getPath();
            // Optimized dex output goes to dexDir, no native library path is given, and this
            // class's own loader is the parent, so classes it already knows resolve there first.
            this.dexLoader = new DexClassLoader(dexPath, dexDir, null, this.getClass().getClassLoader());

        }
    }

    /**
     * 创建Resource资源对象
     */
    private void createResources() {
        try {
            String assetPath = apk.getPath();
            String[] assetPaths = {
                    assetPath
            };
            // A fresh AssetManager is pointed at the APK through the non-public addAssetPath
            // method, so it sees only the remote package's assets.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = assetManager.getClass().getMethod("addAssetPath", new Class[] {
                String.class,
            });
            addAssetPathMethod.invoke(assetManager, new Object[] {
                assetPath,
            });
            // The host's display metrics and configuration are reused so density and locale
            // selection of remote resources match the host.
            Resources res = application.getResources();
            // 创建新的Resources对象
            this.resources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Exception e) {
            // Resources stays null here, which makes createContext skip its work and the
            // constructor throw.
            SdkLogger.logErrorDetail(TAG, "createResources", "INNER", "\u521b\u5efaresource\u5931\u8d25", e, 2, "core_4.3.1");
        }
    }

    /**
     * 创建新的上下文
     */
    private void createContext() {
        // Both prerequisites are needed because the Context is patched with each of them.
        if (null != this.resources && null != dexLoader) {
            try {
                // A restricted Context for the host's own package is created and then altered
                // below, so the host application's own Context is not modified.
                String pkName = application.getPackageName();
                // 创建新的context
                context = application.createPackageContext(pkName, Context.CONTEXT_RESTRICTED);
                // 替换为远程资源的Resources
                Field packageInfoFiled = context.getClass().getDeclaredField("mResources");
                packageInfoFiled.setAccessible(true);
                // From here, resource lookups through this Context hit the remote APK instead of
                // the host.
                packageInfoFiled.set(context, this.resources);

                Field mPackageInfo = context.getClass().getDeclaredField("mPackageInfo");
                mPackageInfo.setAccessible(true);
                Object loadedApk = mPackageInfo.get(context);

                Field mClassLoaderField = loadedApk.getClass().getDeclaredField("mClassLoader");
                mClassLoaderField.setAccessible(true);
                // The package info object behind the Context gets the dex loader, so code that
                // asks the Context for its class loader, such as layout inflation of custom views,
                // resolves classes from the APK.
                mClassLoaderField.set(loadedApk, dexLoader);
                // 用宿主的application
                Field mApplication = loadedApk.getClass().getDeclaredField("mApplication");
                mApplication.setAccessible(true);
                // Points the package info at the host Application, so the new Context reports the
                // host as its application.
                mApplication.set(loadedApk, application);
            } catch (Exception e) {
                SdkLogger.logErrorDetail(TAG, "createConext", "INNER", "\u521b\u5efacontext\u5931\u8d25", e, 2, "core_4.3.1");
                // A partly patched Context is discarded so it is never used.
                context = null;
            }
        }
    }

    public int getId(String typeName, String resName) {
        String finalName = typeName + "." + resName;
        // A type/name pair missing from the map gives null, and unboxing it throws
        // NullPointerException, so only names defined in the remote R class may be passed.
        return idMap.get(finalName);
    }

    public Drawable getDrawable(String typeName, String resName) {
        Drawable result = null;
        if (null != resources) {
            int id = getId(typeName, resName);
            // Returns null when Resources could not be created; otherwise the id is resolved
            // against the remote APK.
            result = resources.getDrawable(id);
        }
        return result;
    }

    public View createView(String typeName, String resName) {
        View result = null;
        if (null != resources && null != context) {
            int id = getId(typeName, resName);
            XmlResourceParser parser = resources.getLayout(id);
            try {
                // Inflating with no parent means the root view gets no layout params from a
                // container; inflation errors are logged and give null.
                result = LayoutInflater.from(context).inflate(parser, null);
            } catch (Exception e) {
                SdkLogger.logErrorDetail(TAG, "createLayout", "INNER", "\u521b\u5efalayout\u5931\u8d25", e, 2, "core_4.3.1");
            }
        }
        return result;
    }

    public String getString(String typeName, String resName) {
        String str = null;
        if (null != resources) {
            int id = getId(typeName, resName);
            str = resources.getString(id);
        }

        return str;
    }

    /**
     * 引用资源的资源类型与名字速查用
     */
    @Override
    public String toString() {
        // Lists every known type.name key with its id, for finding names to pass to the lookup
        // methods.
        return idMap.toString();
    }
}
