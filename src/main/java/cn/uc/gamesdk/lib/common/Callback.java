package cn.uc.gamesdk.lib.common;

/**
 * SDK内部的结果回调：code为状态码，data为结果数据
 */
public interface Callback<T> {
    void callback(Integer code, T data);
}
