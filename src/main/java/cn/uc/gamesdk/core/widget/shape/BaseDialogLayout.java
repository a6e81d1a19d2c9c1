package cn.uc.gamesdk.core.widget.shape;

import android.content.Context;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.widget.config.BaseConfig;

/**
 * SDK弹出框内容布局的基类：子类在buildLayout中建立界面，按getConfig的配置排布
 */
public abstract class BaseDialogLayout extends FrameLayout {
	protected Context context;
	/** 界面的根容器 */
	protected FrameLayout rootLayout;
	/** 布局类型（登录界面种类等） */
	protected int layoutType;

	public BaseDialogLayout(Context context, int layoutType) {
		super(context);
		this.context = context;
		this.layoutType = layoutType;
	}

	/** 建立界面 */
	protected void buildLayout() {
	}

	public BaseConfig getConfig() {
		return null;
	}

	/** 界面类型 */
	public int getLayoutType() {
		return layoutType;
	}

	/** 释放界面上的监听 */
	public void release() {
	}

	/** 所在的框关闭时调用 */
	public void onDismiss() {
	}
}
