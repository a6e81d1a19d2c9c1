package cn.uc.gamesdk.core.resource;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.file.FileUtil;

import java.io.File;

/**
 * 系统配置下发的资源文本（如strings.json），保存在应用数据目录的ucgamesdk/res下
 */
public class ResourceStore {
    private static final String TAG = "ResourceStore";
    private static final ResourceStore instance = new ResourceStore();

    public static ResourceStore getInstance() {
        return instance;
    }

    private File fileOf(String name) {
        return new File(SdkConfig.context.getFilesDir(), "ucgamesdk" + File.separator + "res" + File.separator + name);
    }

    public synchronized void save(String name, String text) {
        File file = fileOf(name);
        file.getParentFile().mkdirs();
        FileUtil.writeString(file.getAbsolutePath(), text);
        SdkLogger.logDebug(TAG, "save", "保存资源 " + name);
    }

    /** 没有保存过时为null */
    public synchronized String readText(String name) {
        File file = fileOf(name);
        return file.exists() ? FileUtil.readString(file.getAbsolutePath()) : null;
    }
}
