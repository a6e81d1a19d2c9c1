package cn.uc.gamesdk.core.so;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.IoUtil;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 资源增量包：把bsdiff格式的patch打到旧文件上，生成新文件
 */
public class SdkResPatch {
    private static final String TAG = "SdkResPatch";

    public static boolean applyPatch(String oldFile, String newFile, String patchFile) {
        OutputStream out = null;
        try {
            byte[] old = read(oldFile);
            byte[] patch = read(patchFile);
            out = new FileOutputStream(newFile);
            Patch.patch(old, patch, out);
            return true;
        } catch (Exception e) {
            SdkLogger.logWarn(TAG, "applyPatch", oldFile + " + " + patchFile, e);
            IoUtil.closeQuietly(out);
            out = null;
            new java.io.File(newFile).delete();
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    private static byte[] read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return IoUtil.readFully(in);
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
