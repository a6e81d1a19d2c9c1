package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传请求
 */
public class UploadRequest extends ApiRequestParams {
    private String content;
    private int type;
    private int version;

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("type", type);
            json.put("version", version);
        } catch (JSONException e) {
            // 键值均非空，不会出错
        }
        return json;
    }
}
