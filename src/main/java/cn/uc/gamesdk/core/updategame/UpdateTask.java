package cn.uc.gamesdk.core.updategame;

/**
 * 一个已开始的游戏更新（补丁）任务
 */
public class UpdateTask {
    private final String patchId;

    public UpdateTask(String patchId) {
        this.patchId = patchId;
    }

    public String getPatchId() {
        return patchId;
    }

    /** 安装包的下载地址 */
    public String url = "";
}
