package cn.uc.gamesdk.lib.channel;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从安装包读取打包时写入的渠道号（META-INF/ucchannel_<渠道号>）
 */
public class ChannelReader {
    private static final String PREFIX = "META-INF/ucchannel_";

    public static String readChannelId(Context context) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            // 读不到安装包时没有渠道号
        } finally {
            try {
                if (apk != null) {
                    apk.close();
                }
            } catch (java.io.IOException e) {
            }
        }
        return "";
    }
}
