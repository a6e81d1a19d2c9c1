package cn.uc.gamesdk.core.account.view;

import android.content.Context;

import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;

/**
 * 新版登录界面的基类：子类建立控件（buildViews），并把控件绑定到界面状态（attachViews）
 */
public abstract class BaseLoginView extends BaseDialogLayout {

	public BaseLoginView(Context context) {
		super(context, 0);
	}

	protected abstract void buildViews(Context context);

	/** 把控件绑定到界面状态 */
	public void attachViews() {
	}

	public void onPause() {
	}

	/** 界面所在的Activity */
	public Context getHostContext() {
		return context;
	}

	/** 界面类型（登录方式） */
	public void setType(int type) {
		layoutType = type;
	}

	/** 应用配置后按当前状态重新显示 */
	public void reset() {
		attachViews();
	}
}
