package cn.uc.gamesdk.lib.model.swap;

import org.json.JSONObject;

/**
 * SDK未就绪时积压的任务：类型与参数，初始化后分发
 */
public class SwapTask {
    private final int type;
    private final JSONObject params;

    public SwapTask(int type, JSONObject params) {
        this.type = type;
        this.params = params;
    }

    public int getType() {
        return type;
    }

    public JSONObject getParams() {
        return params;
    }
}
