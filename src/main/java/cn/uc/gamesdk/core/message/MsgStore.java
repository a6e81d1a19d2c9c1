package cn.uc.gamesdk.core.message;

import cn.uc.gamesdk.lib.msg.model.MsgEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;

/**
 * 本地保存的消息，按创建时间从新到旧分页读取
 */
public class MsgStore {
	/** 每页条数 */
	public static final int PAGE_SIZE = 30;
	private static final List<MsgEntity> messages = new ArrayList<MsgEntity>();

	public static synchronized void addMessages(List<MsgEntity> newMessages) {
		messages.addAll(newMessages);
		Collections.sort(messages, new Comparator<MsgEntity>() {
			@Override
			public int compare(MsgEntity a, MsgEntity b) {
				return Long.compare(b.getCreateTime(), a.getCreateTime());
			}
		});
	}

	/** 从第offset条起的一页消息 */
	public static synchronized Queue<MsgEntity> queryMessages(int offset) {
		Queue<MsgEntity> page = new LinkedList<MsgEntity>();
		for (int i = offset; i < messages.size() && page.size() < PAGE_SIZE; i++) {
			page.add(messages.get(i));
		}
		return page;
	}

	public static synchronized void updateReadState(boolean read) {
		for (MsgEntity msg : messages) {
			msg.setReadFlag(read ? 1 : 0);
		}
	}

	/** 删除id在ids中的消息 */
	public static synchronized void removeMessages(JSONArray ids) {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			String id = ids.optString(i);
			for (int m = messages.size() - 1; m >= 0; m--) {
				if (messages.get(m).getMsgId().equals(id)) {
					messages.remove(m);
				}
			}
		}
	}
}
