package cn.uc.gamesdk.update.increment;

import android.net.Uri;
import android.os.Bundle;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载资源包：{urlPath, savePath} → 保存为 savePath + url的文件名，结果 {status(1成功), fileName}
 */
public class IncrementDownloader {
    private static final String TAG = "IncrementDownloader";
    private static final int TIMEOUT_MS = 15000;

    public static Bundle download(Bundle request) {
        String url = request.getString("urlPath");
        String savePath = request.getString("savePath");
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        Bundle result = new Bundle();
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        int status = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                new File(savePath).mkdirs();
                in = conn.getInputStream();
                out = new FileOutputStream(savePath + fileName);
                IoUtil.copy(in, out);
                status = 1;
            } else {
                status = conn.getResponseCode();
            }
        } catch (IOException e) {
            SdkLogger.logUpdate(TAG, "download", "下载失败 " + url + ": " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        result.putInt("status", status);
        result.putString("fileName", fileName);
        return result;
    }
}
