package cn.uc.gamesdk.core.menuview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.uc.gamesdk.core.floater.menu.MenuResourceLoader;
import cn.uc.gamesdk.core.store.LocalStore;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬浮菜单：一排业务项（{"business","title"}），点击打开对应业务；按钮在右侧时逆序排列
 */
public class FloatMenuView extends LinearLayout {
	private static final HashMap<String, String> TITLES = new HashMap<String, String>();
	static {
		TITLES.put("user_center", "个人中心");
		TITLES.put("codecenter", "礼包");
		TITLES.put("bbs", "论坛");
		TITLES.put("strategy", "攻略");
		TITLES.put("feedback", "客服");
	}
	private final Activity activity;
	private final MenuResourceLoader loader;
	private final HashMap<String, FloatMenuItemView> menuItems = new LinkedHashMap<String, FloatMenuItemView>();
	private boolean leftSide = true;

	public FloatMenuView(Activity activity, MenuResourceLoader loader) {
		super(activity);
		this.activity = activity;
		this.loader = loader;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setMenuItems(JSONArray items) {
		menuItems.clear();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			final String business = item != null ? item.optString("business", "") : "";
			if (business.length() == 0) {
				continue;
			}
			String title = item.optString("title", TITLES.containsKey(business) ? TITLES.get(business) : business);
			FloatMenuItemView itemView = new FloatMenuItemView(activity, title, loader.getIcon(business));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LocalStore.openBusiness(business, "", "from=floatmenu");
					loader.itemOpened();
				}
			});
			menuItems.put(business, itemView);
		}
		layoutItems();
	}

	private void layoutItems() {
		removeAllViews();
		for (FloatMenuItemView itemView : menuItems.values()) {
			addView(itemView, leftSide ? getChildCount() : 0);
		}
	}

	/** 按钮在左侧时菜单项顺排，在右侧时逆排 */
	public void setLeftSide(boolean left) {
		if (left != leftSide) {
			leftSide = left;
			layoutItems();
		}
	}

	public HashMap<String, FloatMenuItemView> getMenuItems() {
		return menuItems;
	}

	/** 菜单收起时清除各项的按下状态 */
	public void onCollapse() {
		for (FloatMenuItemView itemView : menuItems.values()) {
			itemView.setPressed(false);
		}
	}
}
