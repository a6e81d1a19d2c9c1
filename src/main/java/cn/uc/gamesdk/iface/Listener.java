package cn.uc.gamesdk.iface;

/**
 * 模块回调宿主的接口
 */
public interface Listener {
    /** type 0: 启动SDK界面 {intent}; 1: 游戏账号登录; 3: SDK结果 {status,msg}; 4: 登录状态 */
    interface SdkCallbackListener<R, D> {
        R callback(int type, D data);
    }
}
