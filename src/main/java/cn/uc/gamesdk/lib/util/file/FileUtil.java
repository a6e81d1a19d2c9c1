package cn.uc.gamesdk.lib.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtil {

    /** 删除文件或整个目录 */
    public static boolean delete(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** 清空目录下的内容，保留目录本身 */
    public static void clearDirectory(String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static List<File> listFiles(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** SD卡根目录，不可用时为空 */
    public static String getSdCardPath() {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            return "";
        }
        return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean mkdirs(String dir) {
        return new File(dir).mkdirs();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteDir(String dir) {
        return deleteFile(new File(dir));
    }

    /** 复制目录，overwrite为false时保留已有文件 */
    public static boolean copyDirectory(String from, String to, boolean overwrite) {
        File[] children = new File(from).listFiles();
        if (children == null) {
            return false;
        }
        new File(to).mkdirs();
        boolean ok = true;
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                ok &= copyDirectory(child.getPath(), target.getPath(), overwrite);
            } else if (overwrite || !target.exists()) {
                try {
                    java.nio.file.Files.copy(child.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (java.io.IOException e) {
                    ok = false;
                }
            }
        }
        return ok;
    }

    /** 目录下所有文件的大小之和 */
    public static long getDirectorySize(String dir) {
        long size = 0;
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getDirectorySize(child.getPath()) : child.length();
            }
        }
        return size;
    }

    /** 目录下所有文件相对该目录的路径 */
    public static List<String> scanDirectory(String dir) {
        List<String> result = new ArrayList<String>();
        scan(new File(dir), "", result);
        return result;
    }

    private static void scan(File dir, String prefix, List<String> result) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    scan(child, prefix + child.getName() + File.separator, result);
                } else {
                    result.add(prefix + child.getName());
                }
            }
        }
    }

    /** 文件大小，文件不存在时为0 */
    public static long getSize(String path) {
        return new File(path).length();
    }

    /** 把文本以UTF-8写入文件（覆盖） */
    public static boolean writeString(String path, String text) {
        java.io.OutputStream out = null;
        try {
            out = new java.io.FileOutputStream(path);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (java.io.IOException e) {
            return false;
        } finally {
            cn.uc.gamesdk.lib.util.IoUtil.closeQuietly(out);
        }
    }

    /** 以UTF-8读出文件的文本，读取失败时为null */
    public static String readString(String path) {
        java.io.InputStream in = null;
        try {
            in = new java.io.FileInputStream(path);
            return cn.uc.gamesdk.lib.util.IoUtil.readString(in);
        } catch (java.io.IOException e) {
            return null;
        } finally {
            cn.uc.gamesdk.lib.util.IoUtil.closeQuietly(in);
        }
    }

    /** SDK文件的根目录：SD卡可用时为SD卡根目录，否则为应用的files目录 */
    public static String getBasePath() {
        String sdcard = getSdCardPath();
        return sdcard.length() > 0 ? sdcard : cn.uc.sdk.common.AppContext.getContext().getFilesDir().getAbsolutePath();
    }
}
