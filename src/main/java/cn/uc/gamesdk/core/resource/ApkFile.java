package cn.uc.gamesdk.core.resource;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.util.apk.ApkNameUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个远程资源apk（<名称>.apk），及资源apk的目录
 */
public class ApkFile {
    private static final String APK_DIR = SdkConfig.context.getFilesDir().getParent() + File.separator + "ucgamesdk"
            + File.separator + "res";
    private final File file;

    public ApkFile(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /** 资源apk中R类所在包 cn.uc.gamesdk.res.<版本> 的版本段 */
    public String getVersion() {
        return ApkNameUtil.getVersion(getPath());
    }

    /** 资源apk的存放目录：<数据目录>/ucgamesdk/res */
    public static String getApkDir() {
        return APK_DIR;
    }

    /** 更新时的临时目录 */
    public static String getTempDir() {
        return getApkDir() + File.separator + "tmp";
    }

    /** 资源id为 <apk名称>.<资源类型>.<资源名>，不是这种形式时返回null */
    public static JSONObject getResourceConfig(String id) {
        String[] parts = id == null ? new String[0] : id.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new JSONObject().put("RES_APK_NAME", parts[0]).put("RES_TYPE", parts[1]).put("RES_NAME", parts[2]);
        } catch (JSONException e) {
            return null;
        }
    }
}
