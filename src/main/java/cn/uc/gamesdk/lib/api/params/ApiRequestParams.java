package cn.uc.gamesdk.lib.api.params;

import org.json.JSONObject;

/**
 * 接口请求的data部分
 */
public abstract class ApiRequestParams {
    public abstract JSONObject toJson();
}
