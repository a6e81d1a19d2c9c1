package cn.uc.gamesdk.core.account.widget.controller;

/**
 * 登录相关弹出界面（控件）的基类
 */
public abstract class BaseLoginWidget {

	public BaseLoginWidget() {
	}
}
