package cn.uc.gamesdk.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK服务器的响应：{"state":{"code":1,"msg":""},"data":...}，code为1表示成功
 */
public class ApiResponse {
    public static final int CODE_SUCCESS = 1;

    private final int code;
    private final String message;
    private final Object data;
    private final String rawResponse;

    private ApiResponse(int code, String message, Object data, String rawResponse) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.rawResponse = rawResponse;
    }

    public static ApiResponse create(int code, String message) {
        return new ApiResponse(code, message, null, null);
    }

    /** 解析服务器返回的文本 */
    static ApiResponse parse(String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        JSONObject state = json.getJSONObject("state");
        return new ApiResponse(state.getInt("code"), state.optString("msg", ""), json.opt("data"), raw);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
