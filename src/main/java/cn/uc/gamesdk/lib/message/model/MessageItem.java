package cn.uc.gamesdk.lib.message.model;

/**
 * 一条提示消息
 */
public class MessageItem {
	private final String id;

	public MessageItem(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
