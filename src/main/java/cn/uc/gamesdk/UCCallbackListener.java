package cn.uc.gamesdk;

/**
 * 游戏传入的SDK回调
 */
public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
