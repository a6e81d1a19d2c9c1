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

    /** 服务器统一处理的响应（如会话失效），由调用方设置 */
    public interface Handler {
        void handle(ApiResponse response);
    }

    private static Handler handler = null;

    public static void setHandler(Handler h) {
        handler = h;
    }

    static ApiResponse handled(ApiResponse response) {
        Handler h = handler;
        if (h != null) {
            h.handle(response);
        }
        return response;
    }

    public static ApiResponse error(int code, String message) {
        return create(code, message);
    }

    public static ApiResponse failure(int code, String message) {
        return create(code, message);
    }

    /** 失败（code为0）的响应 */
    public static ApiResponse fail(String message) {
        return create(0, message);
    }

    public static ApiResponse success(JSONObject data, String message) {
        return new ApiResponse(CODE_SUCCESS, message, data, null);
    }

    /** 响应的JSON形式：{"state":{"code","msg"},"data"} */
    public JSONObject getResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("state", new JSONObject().put("code", code).put("msg", message));
            result.put("data", data);
        } catch (JSONException e) {
            // 不会发生
        }
        return result;
    }

    private JSONObject dataObject() {
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    /** 登录响应的附加信息 */
    public static class Extra {
        /** 登录后是否退出登录界面 */
        public boolean needExit;
    }

    public Extra getExtra() {
        Extra extra = new Extra();
        JSONObject json = dataObject().optJSONObject("extra");
        extra.needExit = json != null && json.optBoolean("needExit", false);
        return extra;
    }

    /** 是否需要显示登录引导 */
    public boolean isGuideRequired() {
        return dataObject().optBoolean("needGuide", false);
    }

    /** 游戏服务器是否已开放 */
    public boolean isServerOpened() {
        return dataObject().optBoolean("gameOpen", true);
    }

    /** 是否为内测游戏（需要内测码） */
    public boolean isAlphaTest() {
        return dataObject().optBoolean("alphaTest", false);
    }

    /** 会话（sid）已失效 */
    public boolean isSidInvalid() {
        return code == CODE_SID_INVALID;
    }

    public static final int CODE_SID_INVALID = 10;

    /** 登录时下发的公告 */
    public org.json.JSONArray getNotices() {
        org.json.JSONArray notices = dataObject().optJSONArray("notices");
        return notices != null ? notices : new org.json.JSONArray();
    }

    /** 本地失败（code为0）的响应 */
    public static ApiResponse failure(String message) {
        return create(0, message);
    }
}
