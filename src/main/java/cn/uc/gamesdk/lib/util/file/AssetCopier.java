package cn.uc.gamesdk.lib.util.file;

import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按清单复制assets中的文件。清单（如 ucgamesdk/ui/list.xml）为 &lt;file&gt;相对清单目录的路径&lt;/file&gt; 的列表；
 * 复制清单中位于assetDir下的文件到 toPath/&lt;assetDir的最后一级&gt;/...
 */
public class AssetCopier {
    private static final Pattern FILE = Pattern.compile("<file>\\s*([^<]+?)\\s*</file>");

    public static boolean copy(String assetDir, String toPath, String listPath, Object unused) {
        String base = new File(listPath).getParent();
        String parentOfDir = new File(assetDir).getParent();
        InputStream list = null;
        try {
            list = AssetsProvider.openAsset(listPath);
            Matcher m = FILE.matcher(IoUtil.readString(list));
            boolean copied = false;
            while (m.find()) {
                String path = m.group(1);
                if (path.startsWith(assetDir + File.separator)) {
                    String relative = parentOfDir == null ? path : path.substring(parentOfDir.length() + 1);
                    copyFile(base + File.separator + path, new File(toPath, relative));
                    copied = true;
                }
            }
            return copied;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtil.closeQuietly(list);
        }
    }

    private static void copyFile(String asset, File to) throws IOException {
        to.getParentFile().mkdirs();
        InputStream in = AssetsProvider.openAsset(asset);
        OutputStream out = new FileOutputStream(to);
        try {
            IoUtil.copy(in, out);
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }
}
