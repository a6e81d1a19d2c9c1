package cn.uc.gamesdk.lib.common;

/**
 * SDK内部回调
 */
public interface Callback<T> {
    void callback(Integer code, T data);
}
