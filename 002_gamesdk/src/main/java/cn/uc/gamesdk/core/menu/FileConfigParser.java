package cn.uc.gamesdk.core.menu;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.util.AssetsProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 配置文件的读取：优先当前UI资源目录（<数据目录>/ucgamesdk/ui/<资源标识>/）中的文件，
 * 没有时读assets中的默认文件
 */
public class FileConfigParser {

    /**
     * @param path 资源目录中的相对路径（为目录时再接上name）
     * @param name assets中的默认文件路径（或path目录下的文件名）
     */
    public InputStream getInputStream(String path, String name) {
        File file = new File(SdkConfig.context.getFilesDir(), "ucgamesdk" + File.separator + "ui" + File.separator
                + SdkConfig.resFlag + File.separator + path);
        if (file.isDirectory()) {
            file = new File(file, name);
        }
        try {
            if (file.isFile()) {
                return new FileInputStream(file);
            }
            return AssetsProvider.openAsset(name);
        } catch (IOException e) {
            return null;
        }
    }
}
