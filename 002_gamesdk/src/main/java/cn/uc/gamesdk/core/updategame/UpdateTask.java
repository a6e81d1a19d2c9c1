package cn.uc.gamesdk.core.updategame;

/**
 * 一个游戏更新（补丁）的下载任务：补丁ID、下载ID与下载到的文件
 */
public class UpdateTask {
    private final String patchId;
    private long downloadId = -1;
    private String filePath = "";

    public UpdateTask(String patchId) {
        this.patchId = patchId;
    }

    public String getPatchId() {
        return patchId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
