package cn.uc.gamesdk.core.business.message;

import android.content.Context;
import android.view.View;

import cn.uc.gamesdk.lib.message.model.MessageItem;

/**
 * 悬浮按钮上的消息提示图标（id 37780），有未读消息时显示
 */
public class MessageIconView extends View {
	public static final int VIEW_ID = 37780;
	private final Controller controller = new Controller();

	public MessageIconView(Context context) {
		super(context);
		setId(VIEW_ID);
		setVisibility(GONE);
	}

	public Controller getController() {
		return controller;
	}

	/** 当前展示的消息 */
	public class Controller {
		private MessageItem current;

		public void show(MessageItem item) {
			current = item;
			setVisibility(VISIBLE);
		}

		public MessageItem getCurrentMessage() {
			return current;
		}

		public void markRead() {
			current = null;
			setVisibility(GONE);
		}
	}
}
