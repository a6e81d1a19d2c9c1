/*
 * Holds the SDK's static registry of UI page URLs, built from a project config XML read from the
 * app assets or from an updated copy in the files directory. parseRexProjConfig turns that XML
 * into RexProject objects keyed by resFlag; initHtmlEntries picks the project for
 * SdkConfig.resFlag, records where the current project lives (asset URL or files-dir path), and
 * fills urlEntries with absolute page URLs per node number and per client API name. getRexUrl
 * serves lookups from that map, with overrideUrls taking precedence, and openFileInCurrentRexProj
 * reads files relative to the current project. initHtmlEntries must run before URL lookups or
 * project-relative reads give meaningful results. Several lookups share a lazily parsed
 * projectCache taken from the asset config.
 */
package cn.uc.gamesdk.core.rexconf;

import android.util.Log;

import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.rex.model.ClientApi;
import cn.uc.gamesdk.lib.rex.model.RexNode;
import cn.uc.gamesdk.lib.rex.model.RexProject;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UiRexConfig {
    private static final String LOG_TAG = "UIRexConfCtrl";

    private static final String STATCOST_FILTER_ASSET_PATH = "ucgamesdk/config/statcost_filter.ini";
    private static final String STATCOST_FILTER_PATH = "conf/statcost_filter.ini";

    private static final String LIST_FILE_NAME = "list.xml";


    private static final String INIT_REXPROJ_FILE_NAME = "init_rexproj.xml";
    private static final String INIT_REXPROJ_LANDSCAPE_FILE_NAME = "init_rexproj_landscape.xml";

    private static final String TAG_PROJECT = "project";
    private static final String TAG_NODE = "node";
    private static final String TAG_CLIENT_API = "clientapi";
    private static final String TAG_CLIENT_API_FOR_URL = "clientapiForUrl";
    private static final String DIR_UCGAMESDK = "ucgamesdk";
    private static final String DIR_UI = "ui";

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String FILE_PREFIX = "file://";
    private static final int INITIAL_CAPACITY = 10;

    /**
     * Entries put here win over urlEntries in getRexUrl and are never cleared by initHtmlEntries,
     * so they survive a reload of the page entries.
     */
    private static HashMap<String, String> overrideUrls;

    /**
     * Maps node numbers and client API names to absolute page URLs; rebuilt from empty on every
     * initHtmlEntries call and guarded by urlEntriesLock.
     */
    private static HashMap<String, String> urlEntries = new HashMap<String, String>(INITIAL_CAPACITY);

    public static String currentRexProjUrl = "";

    /**
     * Left empty while the built-in asset project is current, because files are then opened
     * through AssetsProvider rather than from a directory.
     */
    private static String currentRexProjDir = "";

    private static String currentRexProjName = "";

    private static Object urlEntriesLock = new Object();

    /**
     * Parsed once from the asset config on first use by getProjectByName, findDefaultProject or
     * getResInfo; if parsing fails it stays null and the next call tries again.
     */
    private static HashMap<String, RexProject> projectCache = null;

    public static String getCurrentRexProjUrl() {
        SdkLogger.logDebug(LOG_TAG, "getCurrentRexProjUrl", "url = " + currentRexProjUrl);
        return currentRexProjUrl;
    }

    /**
     * Both the class monitor and urlEntriesLock are held, so a lookup cannot observe urlEntries
     * half-rebuilt by initHtmlEntries, which holds the same locks.
     */
    public static synchronized String getRexUrl(String rexName) {
        synchronized (urlEntriesLock) {
            if (overrideUrls != null && overrideUrls.containsKey(rexName)) {
                return overrideUrls.get(rexName);
            } else {
                return urlEntries.get(rexName);
            }
        }

    }

    /**
     * Resolves a path under the app's internal files directory, e.g. "p1" becomes
     * <filesDir>/ucgamesdk/ui/p1.
     */
    public static String getUiFilePath(String relativePath, boolean isAssets) {
        return getUiDirPath(isAssets) + File.separator + relativePath;
    }

    public static String getUiDirPath(boolean isAssets) {
        return SdkConfig.context.getFilesDir().getAbsolutePath() + File.separator
                + DIR_UCGAMESDK + File.separator + DIR_UI;
    }

    public static void putOverrideUrl(String apiName, String url) {
        if (overrideUrls == null) {
            overrideUrls = new HashMap<String, String>();
        }
        overrideUrls.put(apiName, url);

    }

    /**
     * The caller owns the returned stream and must close it; a missing file surfaces as an
     * IOException from the asset provider or FileInputStream.
     */
    public static InputStream openFileInCurrentRexProj(String relativePath) throws IOException {
        InputStream is;
        // The built-in project is addressed by its asset path ucgamesdk/ui/<name>/<relativePath>,
        // while an updated project is read from currentRexProjDir on disk.
        if (currentRexProjUrl.startsWith("file:///android_asset")) {
            String assetPath = getUiRelativePath(currentRexProjName)
                    + File.separator + relativePath;
            SdkLogger.logDebug(LOG_TAG, "getFileInCurrentRexProj", "path = assets目录路径："
                    + assetPath);
            is = AssetsProvider.openAsset(assetPath);
        } else {
            String filePath = currentRexProjDir + File.separator + relativePath;
            SdkLogger.logDebug(LOG_TAG, "getFileInCurrentRexProj", "path = " + filePath);
            File f = new File(filePath);
            is = new FileInputStream(f);
        }
        return is;
    }

    public static String getCurrentRexProjDir() {
        return currentRexProjDir;
    }

    /**
     * @return 包含所有RexProject的HashMap，可能返回null
     */
    public static HashMap<String, RexProject> parseRexProjConfig(String projConfigUrl,
            boolean isAssets) {
        XmlPullParser xmlpullparser = null;
        InputStream is = null;
        try {
            XmlPullParserFactory xmlPullParserfactory = XmlPullParserFactory.newInstance();
            xmlPullParserfactory.setValidating(false);
            xmlpullparser = xmlPullParserfactory.newPullParser();
            if (isAssets) {
                is = AssetsProvider.openAsset(projConfigUrl);
            } else {
                is = new FileInputStream(projConfigUrl);
            }
            xmlpullparser.setInput(is, null);
            RexProject project = null;
            HashMap<String, RexNode> nodes = null;
            HashMap<String, ClientApi> clientAPIs = null;
            HashMap<String, String> clientAPisForUrl = null;

            HashMap<String, RexProject> projects = new HashMap<String, RexProject>();
            // 获取解析事件类型
            int eventType = xmlpullparser.next();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG
                        && TAG_PROJECT.equals(xmlpullparser.getName())) {
                    String nbr = xmlpullparser.getAttributeValue(null, "nbr");
                    String pt = xmlpullparser.getAttributeValue(null, "packTime");
                    String resFlag = xmlpullparser.getAttributeValue(null, "resFlag");
                    String strDefFlag = xmlpullparser.getAttributeValue(null, "default");
                    String resVer = xmlpullparser.getAttributeValue(null, "resVersion");
                    String strLand = xmlpullparser.getAttributeValue(null, "landscape");
                    // On a landscape device a project tag whose landscape attribute is present and
                    // not "false" adds its children to the already parsed project with the same
                    // resFlag, so that project must appear earlier in the document; on other
                    // devices such tags fall to the branch below.
                    if (AssetsProvider.isLandscape() && strLand != null && !"false".equals(strLand)) {
                        project = projects.get(resFlag);
                        clientAPIs = project.getClientApis();
                        clientAPisForUrl = project.getClientApisForUrl();
                        nodes = project.getNodes();
                    } else {
                        // A second project with an already stored resFlag is skipped; its child
                        // tags are ignored because the maps were reset to null at the previous
                        // project's end tag, and its end tag is ignored because project is null.
                        if (projects.containsKey(resFlag)) {
                            eventType = xmlpullparser.next();
                            continue;
                        }
                        project = new RexProject();
                        nodes = new HashMap<String, RexNode>();
                        project.setNbr(nbr);
                        project.setPackTime(pt);
                        project.setResFlag(resFlag);
                        // Only the exact value "true" marks a project as default; a missing
                        // attribute or any other text gives false.
                        project.setDefault(strDefFlag != null && "true".equals(strDefFlag) ? true : false);
                        project.setResVersion(resVer);
                        clientAPIs = new HashMap<String, ClientApi>();
                        clientAPisForUrl = new HashMap<String, String>();
                    }

                }

                if (eventType == XmlPullParser.START_TAG
                        && TAG_NODE.equals(xmlpullparser.getName())
                        && nodes != null) {
                    RexNode node = new RexNode();
                    String nbr = xmlpullparser.getAttributeValue(null, "nbr");
                    node.setNbr(nbr);
                    String ver = xmlpullparser.getAttributeValue(null, "ver");
                    node.setVer(ver);
                    String entry = xmlpullparser.getAttributeValue(null, "entry");
                    node.setEntry(entry);
                    nodes.put(nbr, node);
                }

                if (eventType == XmlPullParser.START_TAG
                        && TAG_CLIENT_API.equals(xmlpullparser.getName())
                        && clientAPIs != null) {
                    String name = xmlpullparser.getAttributeValue(null, "apiName");
                    ClientApi clientAPI = new ClientApi();
                    clientAPI.setApiName(name);

                    String nodeNbr = xmlpullparser.getAttributeValue(null, "entryNodeNbr");
                    clientAPI.setEntryNodeNbr(nodeNbr);

                    String pageHash = xmlpullparser.getAttributeValue(null, "hash");
                    clientAPI.setHash(pageHash);
                    clientAPIs.put(name, clientAPI);

                }

                if (eventType == XmlPullParser.START_TAG
                        && TAG_CLIENT_API_FOR_URL.equals(xmlpullparser.getName())
                        && clientAPisForUrl != null) {
                    String name = xmlpullparser.getAttributeValue(null, "apiName");
                    String url = xmlpullparser.getAttributeValue(null, "url");
                    clientAPisForUrl.put(name, url);
                }

                // Stores the finished project under its resFlag and clears the locals so stray
                // child tags before the next project tag are dropped; a merged landscape project
                // is simply stored again under the same key.
                if (eventType == XmlPullParser.END_TAG
                        && TAG_PROJECT.equals(xmlpullparser.getName()) && project != null) {
                    project.setNodes(nodes);
                    project.setClientApis(clientAPIs);
                    project.setClientApisForUrl(clientAPisForUrl);
                    projects.put(project.getResFlag(), project);
                    nodes = null;
                    clientAPIs = null;
                    project = null;
                    clientAPisForUrl = null;
                }

                eventType = xmlpullparser.next();
            }
            return projects;
        } catch (XmlPullParserException e) {
            SdkLogger.logErrorDetail(LOG_TAG, "getAssetsRexProj", "INNER",
                    "读取init_rexproj.xml文件错误", e, 2, "core_4.3.1");
        } catch (IOException e) {
            SdkLogger.logErrorDetail(LOG_TAG, "getAssetsRexProj", "INNER",
                    "读取init_rexproj.xml文件错误", e, 2, "core_4.3.1");
            // 读取失败时重置状态并重启
            RexUpdateState.setResourceValid(false);

            // A read failure leaves the resource state unusable, so the resource flag is cleared
            // before the restart, letting the next start rebuild the resources.
            EnvUtil.restartWithTip("资源更新完成，正在重启", 1000, true, true);
        } finally {
            IoUtil.closeQuietly(is);
        }
        return null;
    }

    public static String getListXmlPath() {
        return getUiRelativePath(LIST_FILE_NAME);
    }

    public static String getUiRelativePath(String relativePath) {
        return DIR_UCGAMESDK + File.separator + DIR_UI + File.separator
                + relativePath;
    }

    /**
     * The cache is keyed by each project's resFlag, so the argument must be a resFlag value; null
     * is returned when it is absent or the config could not be parsed.
     */
    public static RexProject getProjectByName(
            String name) {
        if (projectCache == null) {
            projectCache = UiRexConfig.parseRexProjConfig(
                    getRexProjConfigPath(), true);
        }
        return projectCache != null ? projectCache.get(name) : null;
    }

    public static String getCommonPath() {
        return getUiRelativePath("common");
    }

    /**
     * Reads conf/widgetconf/<name> from the current project as text; a missing file is logged as a
     * warning and null is returned.
     */
    public static String readWidgetConf(String name) {
        String content = null;
        InputStream is = null;
        try {
            is = openFileInCurrentRexProj("conf" + File.separator + "widgetconf" + File.separator + name);
            content = IoUtil.readString(is);
        } catch (IOException e) {
            SdkLogger.logWarnMessage(LOG_TAG, "readConfig", "找不到默认配置文件:" + name);
        } finally {
            IoUtil.closeQuietly(is);
        }
        return content;
    }

    /**
     * Returns false, leaving urlEntries empty, when no project in the parsed config matches
     * SdkConfig.resFlag; otherwise it rebuilds the URL map and the statcost ignore list and
     * returns true.
     */
    public static synchronized boolean initHtmlEntries() {
        SdkLogger.logDebug(LOG_TAG, "initUIHtmlEntryConf", "start...");
        SdkLogger.logCost(LOG_TAG, "initUIHtmlEntryConf", "enter", "");

        synchronized (urlEntriesLock) {
            urlEntries.clear();
            // 读取更新资源库
            RexProject currentProject = AccountCache
                    .getInstance()
                    .getRexProject(RexUpdateState.hasUpdate());
            // 读取assets资源库
            HashMap<String, RexProject> initProjects = null;
            // When an updated project is recorded, its own copy of the config under
            // files/ucgamesdk/ui/<name>/conf is parsed instead of the asset config.
            if (StringUtil
                    .isNotEmpty(getCachedRexProjConfigPath())) {
                initProjects = UiRexConfig.parseRexProjConfig(
                        getCachedRexProjConfigPath(), false);
            } else {
                initProjects = UiRexConfig.parseRexProjConfig(
                        getRexProjConfigPath(), true);
            }
            RexProject defaultProject = initProjects != null ? initProjects
                    .get(SdkConfig.resFlag) : null;
            if (defaultProject == null) {
                return false;
            }
            HashMap<String, RexNode> nodes = null;
            HashMap<String, ClientApi> clientAPIs = null;
            HashMap<String, String> clientAPIsForUrl = null;
            /**
             * 更新资源库不为空,表示有需要更新的资源,不再使用内置资源库
             * 否则使用内置资源库中的资源
             */
            if (currentProject != null) {
                nodes = defaultProject.getNodes();
                clientAPIs = defaultProject.getClientApis();
                clientAPIsForUrl = defaultProject.getClientApisForUrl();
                currentRexProjDir = UiRexConfig.getUiFilePath(currentProject.getName(),
                        currentProject.isAssets());
                currentRexProjUrl = FILE_PREFIX
                        + currentRexProjDir;
                currentRexProjName = currentProject.getName();
            } else {
                if (defaultProject != null) {
                    currentRexProjName = defaultProject.getName();
                    nodes = defaultProject.getNodes();
                    clientAPIs = defaultProject.getClientApis();
                    clientAPIsForUrl = defaultProject.getClientApisForUrl();
                    currentRexProjUrl = "file:///android_asset/" + UiRexConfig.getUiRelativePath(defaultProject.getName());
                    currentRexProjDir = "";
                } else { // 内置资源项目也为空
                    SdkLogger.logUpdate(LOG_TAG, "initUIHtmlEntryConf",
                            "资源模块－初始化界面配置-失败，初始化资源项目为空");
                    return false;
                }
            }

            // Keeps each node's raw entry before prefixing, since client API URLs below are built
            // from the raw entry and apply their own prefix rules.
            HashMap<String, String> nbrToUrl = new HashMap<String, String>();
            if (nodes != null) {
                for (String key : nodes.keySet()) {
                    RexNode node = nodes.get(key);
                    String nodeUrl = node.getEntry();
                    String nodeNbr = node.getNbr();
                    nbrToUrl.put(nodeNbr, nodeUrl);

                    if (!urlEntries.containsKey(nodeNbr)) {
                        if (StringUtil.isNotEmpty(nodeUrl)) {/**
                         * 假如页面地址不是绝对路径而是相对路径，就需要组装成绝对路径
                         */
                            if (!nodeUrl.startsWith(HTTP_PREFIX)
                                    && !nodeUrl.startsWith(HTTPS_PREFIX)) {
                                nodeUrl = currentRexProjUrl + File.separator
                                        + nodeNbr + File.separator + nodeUrl;
                            }
                            urlEntries.put(nodeNbr, nodeUrl);
                        }
                    }

                }
            }

            // Each client API maps to its entry node's page plus its hash; APIs whose node has no
            // entry are skipped.
            for (String clientAPIName : clientAPIs.keySet()) {
                ClientApi clientAPI = clientAPIs
                        .get(clientAPIName);
                String nodeNbr = clientAPI.getEntryNodeNbr();
                String url = nbrToUrl.get(nodeNbr);
                String hash = clientAPI.getHash();
                if (StringUtil.isEmpty(url)) {
                    continue;
                }
                String tUrl = url.toLowerCase();
                // 假如页面地址不是绝对路径而是相对路径，就需要组装成绝对路径
                if (!tUrl.startsWith(HTTP_PREFIX)
                        && (!tUrl.startsWith(HTTPS_PREFIX))
                        && !tUrl.startsWith(FILE_PREFIX)) {
                    // replace removes every "./" in the string, not only a leading one; e.g. entry
                    // "./main.html" with hash "#pay" under node "n1" becomes
                    // <currentRexProjUrl>/n1/main.html#pay.
                    if (url != null && url.startsWith("./"))
                        url = url.replace("./", "");
                    url = currentRexProjUrl + File.separator + nodeNbr + File.separator + url + hash;
                } else {
                    url = url + hash;
                }
                urlEntries.put(clientAPIName, url);
            }

            // Explicit URL entries are written last, so they replace any node or client API entry
            // with the same name.
            for (String clientAPIName : clientAPIsForUrl.keySet()) {
                String url = clientAPIsForUrl
                        .get(clientAPIName);
                urlEntries.put(clientAPIName, url);
            }
            // Runs while the lock is still held, after currentRexProjUrl and currentRexProjDir
            // have been set, because the filter file is looked up in the newly selected project.
            loadStatcostIgnoreList();
        }

        SdkLogger.logCost(LOG_TAG, "initUIHtmlEntryConf", "cost", "");
        SdkLogger.logDebug(LOG_TAG, "initUIHtmlEntryConf", "finish");
        return true;
    }

    /**
     * Tries conf/statcost_filter.ini in the current project, then the bundled asset copy; returns
     * null if neither can be opened, and the caller must close the stream.
     */
    public static InputStream openStatcostFilter() {
        InputStream inputStream = null;
        try {
            inputStream = openFileInCurrentRexProj(STATCOST_FILTER_PATH);
        } catch (IOException e) {// 更新资源中可能没有filter文件,则使用asset配置
            Log.w("Logger", "更新资源中无statcost_filter.ini文件,使用asset配置");
            try {
                inputStream = AssetsProvider
                        .openAsset(STATCOST_FILTER_ASSET_PATH);
            } catch (Exception e1) {
                Log.w("Logger", "statcost_filter.ini在asset默认配置中找不到");
            }
        }
        return inputStream;
    }

    private static boolean isDevBuild(String env) {
        return StringUtil.isEqual(env, "")
                || "beta".equals(env)
                || "test".equals(env)
                || "dev".equals(env);
    }

    /**
     * Picks the first project flagged default in HashMap iteration order, so with several default
     * projects the choice is unspecified; returns null when none is flagged or parsing fails.
     */
    public static RexProject findDefaultProject() {
        if (projectCache == null) {
            projectCache = UiRexConfig.parseRexProjConfig(
                    UiRexConfig.getRexProjConfigPath(), true);
        }
        RexProject proj;
        if (projectCache != null) {
            for (String name : projectCache.keySet()) {
                proj = projectCache.get(name);
                if (proj.isDefault()) {
                    return proj;
                }
            }
        }
        return null;
    }

    /**
     * Landscape devices read init_rexproj_landscape.xml and others init_rexproj.xml, both under
     * ucgamesdk/config in the assets.
     */
    public static String getRexProjConfigPath() {
        String normalPath = DIR_UCGAMESDK + File.separator + "config"
                + File.separator + INIT_REXPROJ_FILE_NAME;
        return AssetsProvider.isLandscape() ? DIR_UCGAMESDK
                + File.separator + "config"
                + File.separator + INIT_REXPROJ_LANDSCAPE_FILE_NAME : normalPath;
    }

    /**
     * Returns an absolute path in internal storage, not an asset path, which is why
     * initHtmlEntries parses it with isAssets false; null when AccountCache has no project
     * recorded.
     */
    public static String getCachedRexProjConfigPath() {
        RexProject currentProject = AccountCache.getInstance()
                .getRexProject(false);
        return currentProject != null ? SdkConfig.context.getFilesDir() + File.separator +
                UiRexConfig.getUiRelativePath(currentProject.getName())
                + File.separator + "conf" + File.separator + INIT_REXPROJ_FILE_NAME : null;
    }

    /**
     * Each line of the filter file becomes one entry in SdkConfig.statcostIgnoreList; the list is
     * cleared first, so when no filter file opens the null stream fails inside the try and the
     * list stays empty.
     */
    private static void loadStatcostIgnoreList() {
        try {
            SdkConfig.statcostIgnoreList.clear();
            InputStream is = openStatcostFilter();
            BufferedReader br = new BufferedReader(new InputStreamReader(is), 1024);
            String line = null;
            while ((line = br.readLine()) != null) {
                SdkConfig.statcostIgnoreList.add(line);
            }
        } catch (Exception e) {
            System.err.print("读取关键环节统计忽略列表错误,"
                    + "exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /** 载入当前界面资源项目的页面入口，同initHtmlEntries */
    public static boolean load() {
        return initHtmlEntries();
    }

    /** 渠道资源标识resFlag对应的界面资源项目，没有时为null */
    public static RexProject getResInfo(String resFlag) {
        // Scans the cached projects for a matching resFlag; a null resFlag or an unparsable config
        // gives null.
        if (projectCache == null) {
            projectCache = parseRexProjConfig(getRexProjConfigPath(), true);
        }
        if (projectCache != null && resFlag != null) {
            for (RexProject project : projectCache.values()) {
                if (resFlag.equals(project.getResFlag())) {
                    return project;
                }
            }
        }
        return null;
    }

    /** 某版本界面资源压缩包的路径 */
    public static String getZipPath(String version, boolean isAssets) {
        // For example version "3" gives <filesDir>/ucgamesdk/ui/res_3.zip, next to the project
        // directories built by getUiFilePath.
        return getUiDirPath(isAssets) + File.separator + "res_" + version + ".zip";
    }

    /** 界面资源的目录 */
    public static String getResDir() {
        return getUiDirPath(false);
    }
}
