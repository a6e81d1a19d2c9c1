package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONObject;

/**
 * 拉取ucid登录历史（ucid.user.ucidHistory）的请求，无参数
 */
public class UcidHistoryRequest extends ApiRequestParams {

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
