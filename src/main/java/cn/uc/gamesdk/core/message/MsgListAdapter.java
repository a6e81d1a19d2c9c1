package cn.uc.gamesdk.core.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.uc.gamesdk.lib.common.SdkConfig;

import java.util.List;
import java.util.Map;

/**
 * 消息列表的适配器：每条数据为 键->值 的map，由MsgListItem按键显示
 */
public class MsgListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<Integer, Object>> items;
	private final int[] keys;

	public MsgListAdapter(Context context, List<Map<Integer, Object>> items, int[] keys) {
		this.context = context;
		this.items = items;
		this.keys = keys;
	}

	/** 可在子线程调用，在UI线程加入并刷新 */
	public void addItem(final Map<Integer, Object> item) {
		SdkConfig.UiHandler.post(new Runnable() {
			@Override
			public void run() {
				items.add(item);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgListItem view = new MsgListItem(context, getCount(), position);
		Map<Integer, Object> item = items.get(position);
		for (int key : keys) {
			view.applyUpdate(key, item.get(key));
		}
		return view;
	}
}
