package cn.uc.gamesdk.lib.checksum;

import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK随包发布文件的md5指纹，来自assets中的 ucgamesdk/config/checksum.properties（文件名=md5）
 */
public class ChecksumStore {
    private static final String CHECKSUM_FILE = "ucgamesdk/config/checksum.properties";
    private static ChecksumStore instance = null;
    private final Properties checksums = new Properties();

    private ChecksumStore() {
        InputStream is = null;
        try {
            is = AssetsProvider.openAsset(CHECKSUM_FILE);
            checksums.load(is);
        } catch (IOException e) {
            // 无指纹文件时所有校验均不通过
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    public static synchronized ChecksumStore getInstance() {
        if (instance == null) {
            instance = new ChecksumStore();
        }
        return instance;
    }

    public String getChecksum(String fileName) {
        return checksums.getProperty(fileName);
    }
}
