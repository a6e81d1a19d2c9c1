package cn.uc.gamesdk.lib.util.security;

import cn.uc.gamesdk.dexloader.LoaderFileCleaner;

/**
 * 资源更新后重新设置模块jar：目录中的jar只留给本应用读取
 */
public class JarLoader {
    public static void resetJars(String dir, String suffix) {
        LoaderFileCleaner.cleanup(dir, suffix);
    }
}
