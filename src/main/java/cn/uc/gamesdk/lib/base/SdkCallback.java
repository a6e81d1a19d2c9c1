package cn.uc.gamesdk.lib.base;

/**
 * 无参数的完成回调
 */
public interface SdkCallback {
	void onCallback();
}
