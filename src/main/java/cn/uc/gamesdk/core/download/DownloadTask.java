package cn.uc.gamesdk.core.download;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 在工作线程中把url下载到 dir/fileName，事件交给listener与callback
 */
public class DownloadTask {
    private static final String TAG = "DownloadTask";
    private static final int TIMEOUT_MS = 15000;
    private static final AtomicLong nextId = new AtomicLong(1);

    private DownloadListener2 listener;
    private DownloadCallback callback;

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    private cn.uc.gamesdk.core.updategame.UpdateTask updateTask;

    /** 下载游戏更新包时记下任务的地址，下次可找到已缓存的安装包；type 0为游戏安装包 */
    public void setUpdateTask(cn.uc.gamesdk.core.updategame.UpdateTask task, int type) {
        this.updateTask = task;
    }

    /** 开始下载，返回任务id */
    public long start(final String url, final String dir, final String fileName) {
        final long taskId = nextId.getAndIncrement();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(taskId, url, dir, fileName);
            }
        }).start();
        return taskId;
    }

    private void download(long taskId, String url, String dir, String fileName) {
        if (listener != null) {
            listener.onStart(taskId);
        }
        if (callback != null) {
            callback.onStart(taskId);
        }
        if (updateTask != null) {
            updateTask.url = url;
        }
        File file = new File(dir, fileName);
        int error = 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = ErrorCodes.HTTP_ERROR;
            } else {
                new File(dir).mkdirs();
                long total = conn.getContentLength();
                if (DownloadConfig.DOWNLOAD_OPTION.equals(fileName)) {
                    // 按 url的md5_文件大小.apk 命名，供UpdateGameManager.findCachedApk查找
                    file = new File(dir, cn.uc.crypto.SecurityUtil.md5Hex(url) + "_" + total + ".apk");
                }
                in = conn.getInputStream();
                try {
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    error = ErrorCodes.STORAGE_ERROR;
                }
                if (out != null) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) > 0 && !DownloadManager.getInstance().isCancelled(taskId)) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (listener != null && total > 0) {
                            listener.onProgress(taskId, (int) (done * 100 / total));
                        }
                    }
                    if (DownloadManager.getInstance().isCancelled(taskId)) {
                        error = ErrorCodes.CANCELLED;
                    }
                }
            }
        } catch (IOException e) {
            SdkLogger.logWarn(TAG, "download", url, e);
            error = ErrorCodes.NETWORK_ERROR;
        } finally {
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (error == 0) {
            if (listener != null) {
                listener.onSuccess(taskId, file.getAbsolutePath());
            }
            if (callback != null) {
                callback.onSuccess(taskId, file.getAbsolutePath());
            }
        } else {
            file.delete();
            if (listener != null) {
                listener.onFail(taskId, error);
            }
            if (callback != null) {
                callback.onFail(taskId, error);
            }
        }
        if (listener != null) {
            listener.onFinish(false, taskId, error);
        }
    }
}
