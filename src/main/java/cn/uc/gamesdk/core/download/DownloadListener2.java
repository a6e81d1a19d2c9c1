package cn.uc.gamesdk.core.download;

/**
 * 下载过程的全部事件
 */
public interface DownloadListener2 {
    void onStart(long taskId);

    void onProgress(long taskId, int progress);

    void onSuccess(long taskId, String path);

    void onFail(long taskId, int errorCode);

    void onFinish(boolean cancel, long taskId, int status);

    void onStop(long taskId);
}
