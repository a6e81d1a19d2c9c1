package cn.uc.gamesdk.core.resource2;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * UI资源包的文件：下载目录、基础资源包与解压
 */
public class ResourceFiles {
    private static final String TAG = "ResourceFiles";
    /** 下载目录（以分隔符结尾） */
    public static final String downloadDir = SdkConfig.context.getFilesDir().getAbsolutePath() + File.separator
            + "ucgamesdk" + File.separator + "download" + File.separator;
    /** 基础资源包（增量包的基准），随包发布在assets的 ucgamesdk/ui/res_base.zip */
    public static final String baseResourcePath = SdkConfig.context.getFilesDir().getAbsolutePath() + File.separator
            + "res_base.zip";
    private static final String BASE_RESOURCE_ASSET = "ucgamesdk/ui/res_base.zip";

    public static boolean hasBaseResource() {
        return new File(baseResourcePath).isFile();
    }

    /** 从assets释放基础资源包 */
    public static boolean extractBaseResource() {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = AssetsProvider.openAsset(BASE_RESOURCE_ASSET);
            out = new FileOutputStream(baseResourcePath);
            IoUtil.copy(in, out);
            return true;
        } catch (IOException e) {
            SdkLogger.logWarnMessage(TAG, "extractBaseResource", "没有基础资源包: " + e.getMessage());
            new File(baseResourcePath).delete();
            return false;
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }

    /** 把zip解压到outDir */
    public static boolean unzip(String zip, String outDir) {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zip));
            File root = new File(outDir);
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!(target.getCanonicalPath() + File.separator).startsWith(rootPath)) {
                    throw new IOException("zip entry outside of outDir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    IoUtil.copy(in, out);
                } finally {
                    IoUtil.closeQuietly(out);
                }
            }
            return true;
        } catch (IOException e) {
            SdkLogger.logWarn(TAG, "unzip", zip, e);
            return false;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
