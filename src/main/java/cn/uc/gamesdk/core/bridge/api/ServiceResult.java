package cn.uc.gamesdk.core.bridge.api;

import org.json.JSONObject;

/**
 * 服务动作的结果：状态、消息(JSON)与是否保留回调；
 * 回调javascript为 bridge.callbackSuccess('<回调id>', {"status":..,"message":..,"keepCallback":..});
 */
public class ServiceResult {
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final int status;
    private final String message;
    private boolean keepCallback = false;

    public ServiceResult(Status status) {
        this(status, new JSONObject());
    }

    public ServiceResult(Status status, JSONObject message) {
        this.status = status.ordinal();
        this.message = message == null ? "null" : message.toString();
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status;
    }

    /** 消息的JSON文本 */
    public String getMessage() {
        return message;
    }

    public String getJSONString() {
        return "{\"status\":" + status + ",\"message\":" + message + ",\"keepCallback\":" + keepCallback + "}";
    }

    public String toSuccessCallbackString(String callbackId) {
        return "bridge.callbackSuccess('" + callbackId + "'," + getJSONString() + ");";
    }
}
