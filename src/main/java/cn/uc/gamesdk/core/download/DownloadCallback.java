package cn.uc.gamesdk.core.download;

/**
 * 下载的开始、成功与失败，子类只覆盖关心的事件
 */
public abstract class DownloadCallback {
    public void onStart(long taskId) {
    }

    public void onSuccess(long taskId, String path) {
    }

    public void onFail(long taskId, int errorCode) {
    }
}
