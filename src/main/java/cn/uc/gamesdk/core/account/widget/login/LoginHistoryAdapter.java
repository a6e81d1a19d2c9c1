package cn.uc.gamesdk.core.account.widget.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.uc.gamesdk.core.account.widget.controller.ActionListener;

import java.util.List;
import java.util.Map;

/**
 * 登录历史下拉列表的适配器：每行为 列键->值 的map，由LoginHistoryItem显示，删除按钮交给listener
 */
public class LoginHistoryAdapter extends BaseAdapter {
	private final Context context;
	private List<Map<Integer, Object>> rows;
	private final int[] keys;
	private final ActionListener<Integer> listener;

	public LoginHistoryAdapter(Context context, List<Map<Integer, Object>> rows, int[] keys, ActionListener<Integer> listener) {
		this.context = context;
		this.rows = rows;
		this.keys = keys;
		this.listener = listener;
	}

	public void setRows(List<Map<Integer, Object>> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoginHistoryItem item = new LoginHistoryItem(context, position);
		for (int key : keys) {
			item.update(key, rows.get(position).get(key));
		}
		item.setDeleteListener(listener);
		return item;
	}
}
