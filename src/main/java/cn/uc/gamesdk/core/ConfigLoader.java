package cn.uc.gamesdk.core;

import java.io.File;

/**
 * SDK的UI资源在assets中的位置：ucgamesdk/ui/<资源名>
 */
public class ConfigLoader {
    private static String uiRoot = null;

    public static void init() {
        uiRoot = "ucgamesdk" + File.separator + "ui";
    }

    public static String getResourceDir(String name) {
        return uiRoot + File.separator + name;
    }
}
