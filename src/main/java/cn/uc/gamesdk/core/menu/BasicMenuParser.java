/*
 * Loads a JSON menu configuration on demand and caches it as a MenuConfig. getMenu calls
 * loadMenuConfig only while menu is null. That method reads the whole stream that subclasses
 * locate through getConfigPath and getConfigName, and passes the parsed object to the subclass's
 * parseMenuParams. It then builds the item list itself, parsing each item's action and bubble into
 * their own objects. Items whose business is "hidden" are dropped unless hiddenButtonSwitch is
 * enabled.
 */
package cn.uc.gamesdk.core.menu;

import android.content.Context;

import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.menu.MenuAction;
import cn.uc.gamesdk.lib.menu.MenuBubble;
import cn.uc.gamesdk.lib.menu.MenuConfig;
import cn.uc.gamesdk.lib.menu.MenuItem;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicMenuParser extends FileConfigParser {

	private static final String TAG = "BasicMenuParser";

	/**
	 * 菜单
	 */
	protected MenuConfig menu = null;

	public BasicMenuParser() {

	}

	/**
	 * 解析并设置菜单应用参数
	 */
	protected abstract void parseMenuParams(JSONObject jsonParams);

	/**
	 * 获取菜单文件名
	 */
	protected abstract String getConfigName();

	/**
	 * 获取菜单文件路径
	 */
	protected abstract String getConfigPath();

	/**
	 * 打开菜单文件流
	 */
	public InputStream openConfigStream() {
		return this.getInputStream(getConfigPath(), getConfigName());
	}

	/**
	 * The context argument is not used. A null stream leaves the text empty, so the JSONObject
	 * constructor throws and menu stays null, and the next getMenu call tries again. Once the text
	 * parses, menu is created before the parse steps. A JSONException inside parseMenuItems is
	 * caught there, so menu stays cached with no items set.
	 */
	private void loadMenuConfig(final Context context) {
		InputStream inputStream = null;
		try {
			inputStream = this.openConfigStream();
			String jsonString = "";
			if (inputStream != null) {
				jsonString = IoUtil
						.readString(inputStream);
			}
			JSONObject json = new JSONObject(jsonString);
			menu = new MenuConfig();
			parseMenuParams(json);
			parseMenuItems(json);
		} catch (IOException e) {
			SdkLogger.logErrorDetail(TAG, "parseMenuParamsJson", "io",
					"menu config file not found!", e, 3,
					"core_4.3.1");
		} catch (JSONException e) {
			SdkLogger.logErrorDetail(TAG, "parseMenuParamsJson", "json",
					"menu config file JSON parse error!", e,
					3, "core_4.3.1");
		} finally {
			// This runs on both the success and the failure paths; a failed close is only logged.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					SdkLogger.logErrorDetail(TAG, "parseMenuParamsJson", "io",
							"close stream error!", e,
							3, "core_4.3.1");
				}
			}
		}
	}

	/**
	 * Every field falls back to an empty string when it is missing, because optString never
	 * throws.
	 */
	private void parseAction(MenuItem item, JSONObject jsonMenuItem)
			throws JSONException {
		JSONObject jsonAction = jsonMenuItem;

		String business = jsonAction.optString("business", "");
		String hash = jsonAction.optString("hash", "");
		String params = jsonAction.optString("params", "");
		String menuStat = jsonAction.optString("menuStat", "");
		String url = jsonAction.optString("url", "");
		MenuAction action = new MenuAction(business, hash, params, menuStat, url);
		item.setAction(action);
	}

	/**
	 * Only service is required. getString throws when it is absent, and that exception reaches
	 * parseMenuItems, which abandons the whole list. Colors and font size use defaults when
	 * missing.
	 */
	private void parseBubble(MenuItem item, JSONObject jsonMenuItem)
			throws JSONException {
		JSONObject jsonBubble = jsonMenuItem;
		MenuBubble bubble = new MenuBubble();
		bubble.setBackgroundColor(jsonBubble.optInt("backgroundColor",
				MenuBubble.DEFAULT_BACKGROUND_COLOR));
		bubble.setBorderColor(jsonBubble.optInt("borderColor",
				MenuBubble.DEFAULT_BORDER_COLOR));
		bubble.setFontColor(jsonBubble.optInt("fontColor", -1));
		bubble.setFontSize(jsonBubble.optInt("fontSize", 10));
		bubble.setService(jsonBubble.getString("service"));
		item.setBubble(bubble);
	}

	/**
	 * Any JSONException is caught here before setMenuItems runs, so no items reach the menu.
	 * Examples are a missing menuItems array or an item without action or bubble.
	 */
	private void parseMenuItems(JSONObject json) {
		List<MenuItem> items = null;

		try {
			JSONArray jsonMenuItems = json.getJSONArray("menuItems");
			items = new ArrayList<MenuItem>();
			for (int i = 0; i < jsonMenuItems.length(); i++) {
				JSONObject jsonMenuItem = jsonMenuItems.getJSONObject(i);
				MenuItem menuItem = new MenuItem();
				// 默认图标
				menuItem.setDefaultIcon(jsonMenuItem.optString("defaultIcon", ""));
				// 侧边缩进
				menuItem.setMarginLeft(jsonMenuItem.optInt("marginLeft", 1));
				// 侧边缩进
				menuItem.setMarginRight(jsonMenuItem.optInt("marginRight", 1));
				// 标题
				menuItem.setTitle(jsonMenuItem.optString("title", ""));
				// 标题字体大小
				menuItem.setTitleFontSize(jsonMenuItem.optInt("titleFontSize", 5));
				// 默认状态文字颜色
				menuItem.setDefaultFontColor(jsonMenuItem.optInt("defaultFontColor",
						-13816531));
				// 选中模式文字颜色
				menuItem.setSelectedFontColor(jsonMenuItem.optInt("selectedFontColor",
						-13816531));
				// 选中时背景图片名
				menuItem.setSelectedBackgroundIcon(jsonMenuItem.optString("selectedBackgroundIcon",
						""));
				// 选中时图标
				menuItem.setSelectedIcon(jsonMenuItem.optString("selectedIcon", ""));
				// 行为
				parseAction(menuItem, jsonMenuItem.getJSONObject("action"));
				// 气泡显示
				parseBubble(menuItem, jsonMenuItem.getJSONObject("bubble"));

				// Example: with the switch disabled, an item whose action business is "hidden" is
				// skipped; with the switch enabled, the same item is kept.
				String business = menuItem.getAction().getBusiness();
				if (!SwitchConfig.isEnabled("hiddenButtonSwitch")
						&& "hidden".equals(business)) {
					continue;
				} else {
					items.add(menuItem);
				}
			}
			
			menu.setMenuItems(items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取菜单，首次调用时加载配置
	 */
	public MenuConfig getMenu(final Context context) {
		// menu stays null after an unreadable or unparsable file, so each such call attempts the
		// load again.
		if (menu == null) {
			loadMenuConfig(context);
		}
		return this.menu;
	}

}
