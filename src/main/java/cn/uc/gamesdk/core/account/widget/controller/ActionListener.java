package cn.uc.gamesdk.core.account.widget.controller;

/**
 * 界面动作回调：param为动作，arg为附带的数据
 */
public interface ActionListener<T> {
	void onAction(T param, Object arg);
}
