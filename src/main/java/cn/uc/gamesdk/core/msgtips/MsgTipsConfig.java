/*
 * Keeps one message-tips configuration as a lazily built JSON object shared by every caller, and
 * reads named arrays out of it. setMsgTipsConfig replaces the cached object, and getMsgTipsConfig
 * falls back to a built-in default. Each typed getter passes one of the public key names to
 * getMsgTipsArray. getMsgInboxMsgTypes instead searches the display-menu entries for the msgInbox
 * business.
 */
package cn.uc.gamesdk.core.msgtips;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提示配置项类
 * 
 */
public class MsgTipsConfig {
	private static String TAG = "msgTipsConfig";

	public static String requestTypeKey = "requestType";
	public static String displayTipsTypeKey = "displayTipsType";
	public static String displayMenuTypeKey = "displayMenuType";
	public static String msgTypeKey = "msgType";
	public static String businessKey = "business";
	public static String displayNoticeIconKey = "displayNoticeIcon";
	public static String replaceTypeKey = "replaceType";
	public static String removeMsgIdKey = "removeMsgId";

	/**
	 * org.json accepts the single quotes here. With this default, every other key reads as an
	 * empty array, and getMsgInboxMsgTypes returns null because the only entry names codecenter.
	 */
	private static String DEFAULT_CONFIG_JSON = "{'displayMenuType':[{'business':'codecenter'}]}";

	/**
	 * 缓存配置项
	 */
	private static JSONObject cachedConfig = null;

	/**
	 * 返回key为countKey的数据，key有
	 * requestTypeKey、displayTipsTypeKey、displayMenuTypeKey、replaceTypeKey、removeMsgIdKey
	 * @param countKey
	 *            String 获取key为countKey的值中的数据
	 * @return 返回值为key为countKey的JSONArray
	 */
	public static JSONArray getMsgTipsArray(String countKey) {
		// Starts empty, so a missing key or a null cached config gives an empty array rather than
		// null, and callers can loop over the result without a check.
		JSONArray countKeyArray = new JSONArray();
		try {
			countKeyArray = getMsgTipsConfig().getJSONArray(countKey);
		} catch (Exception e) {
			e.printStackTrace();
			SdkLogger.logWarnMessage(TAG, "getMsgTipsConfigSub1", "key 为 "
					+ countKey + " 的对象不在 msgTips配置项目中");
		}
		return countKeyArray;
	}

	public static JSONObject getMsgTipsConfig() {
		if (cachedConfig == null) {
			try {
				cachedConfig = new JSONObject(DEFAULT_CONFIG_JSON);
			} catch (Exception e) {
				SdkLogger.logErrorDetail(TAG, "getMsgTipsConfig", "json",
						"set MsgTipsConfig fail,msg is " + e.getMessage(), null,
						3, "core_4.3.1");
				e.printStackTrace();
			}
		}
		return cachedConfig;
	}

	public static void setMsgTipsConfig(JSONObject msgTipsConfig) {
		if (msgTipsConfig != null) {
			cachedConfig = msgTipsConfig;
		} else {
			// A null argument keeps the current config, or loads the default if nothing is cached
			// yet.
			cachedConfig = getMsgTipsConfig();
		}
	}

	public static JSONArray getRequestTypeArray() {
		return getMsgTipsArray(requestTypeKey);
	}

	public static JSONArray getDisplayTipsArray() {
		return getMsgTipsArray(displayTipsTypeKey);
	}

	public static JSONArray getDisplayMenuArray() {
		return getMsgTipsArray(displayMenuTypeKey);
	}

	public static JSONArray getMsgInboxMsgTypes() {
		JSONArray displayMenuArray = getMsgTipsArray(displayMenuTypeKey);
		for (int i = 0; i < displayMenuArray.length(); i++) {
			JSONObject msgTypeObject = null;
			try {
				msgTypeObject = displayMenuArray.getJSONObject(i);
				// msgType is read before business. An entry without msgType, such as the default
				// codecenter one, throws here, is skipped, and the search moves on to the next
				// entry.
				JSONArray msgArray = msgTypeObject.getJSONArray("msgType");
				String business = msgTypeObject.getString("business");
				if (StringUtil.isEqual(business, "msgInbox")) {
					return msgArray;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached when no entry names msgInbox; unlike the other getters this returns null, not an
		// empty array.
		return null;
	}

	/**
	 * 返回配置中替换类型的数据
	 */
	public static JSONArray getReplaceTypeArray() {
		return getMsgTipsArray(replaceTypeKey);
	}

	/**
	 * 返回配置中删除的消息记录 ID
	 */
	public static JSONArray getRemoveMsgIdArray() {
		return getMsgTipsArray(removeMsgIdKey);
	}
}
