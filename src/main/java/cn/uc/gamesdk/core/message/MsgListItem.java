/*
 * One row of the message list: an inner RelativeLayout that holds an 8x8 unread dot on the left, a
 * vertical stack of title and summary to its right, and optional 1-pixel dividers. The constructor
 * only builds the layout, and the content arrives later through applyUpdate. applyUpdate is keyed
 * by the same integers MsgListView uses for each message map: 5 payload, 1 unread flag, 2 content,
 * 3 time text, 6 state. For key 2, the raw content is decoded with CodecUtil.decode and parsed as
 * a JSON array twice, once to find the title text and once to find the click action. The action,
 * payload and state are kept in fields that the getters return. Updates run at once on the main
 * looper and are otherwise posted to SdkConfig.UiHandler.
 */
package cn.uc.gamesdk.core.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.security.Base64DecoderException;
import cn.uc.gamesdk.lib.util.security.CodecUtil;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告列表的单个条目。
 */
public class MsgListItem extends RelativeLayout {

	/**
	 * Tag passed to SdkLogger when the content cannot be decoded or parsed.
	 */
	private static final String TAG = MsgListItem.class.getSimpleName();

	// 未读图标的id
	private static final int ICON_ID = 0x01;
	// 标题的id
	private static final int TITLE_ID = 0x02;
	// 正文梗概的id
	private static final int SUMMARY_ID = 0x03;

	// 当前消息的action
	private JSONObject action;
	// 当前消息的payload
	private String payload;
	// 当前消息的状态
	private int state;

	// 布局使用的内部元素：索引图标、标题、正文梗概
	private ImageView iconView;
	private TextView titleView;
	private TextView summaryView;
	// 条目的默认高度
	public static int DEFAULT_HEIGHT = 70;

	private static final String UNREAD_ICON_FILE = "news_unread.png";

	/**
	 * Static, so every row shares one drawable; it is loaded by the first constructor that finds
	 * it null.
	 */
	private static Drawable unreadIcon = null;

	// 供公告主界面使用的内部布局
	private RelativeLayout contentView = null;
	private RelativeLayout.LayoutParams iconParams;

	// 顶部和底部的分隔符
	private TextView topDivider;
	private TextView bottomDivider;

	/**
	 * 公告单条记录的布局
	 * 
	 * @param context
	 * @param count
	 *            总数量
	 * @param position
	 *            当前公告在列表中的位置，从0开始
	 */
	public MsgListItem(Context context, final int count, final int position) {
		super(context);

		// The dividers and the text block are added to this inner layout, and the outer view holds
		// only this layout at a fixed row height.
		contentView = new RelativeLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The first row gets no top divider, and only the row where position == count - 1 gets a
		// bottom divider. For example, with count 3, rows 1 and 2 get a top divider and row 2 also
		// gets the bottom one.
		if (position != 0) {
			topDivider = new TextView(getContext());
			topDivider.setBackgroundColor(ColorUtil.parseColor("#dcdcdc"));
			contentView.addView(topDivider, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		}

		iconView = new ImageView(context);
		// The ids let RelativeLayout rules refer to these children; ICON_ID (1) is the id that
		// textParams' RIGHT_OF rule points at.
		iconView.setId(ICON_ID);
		titleView = new TextView(context);
		// This shared layoutParams is replaced for both text views when they are added to ll with
		// params.
		titleView.setLayoutParams(layoutParams);
		titleView.setGravity(Gravity.LEFT);
		titleView.setId(TITLE_ID);
		titleView.setSingleLine();
		titleView.setTextColor(ColorUtil.parseColor("#333333"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		summaryView = new TextView(context);
		summaryView.setLayoutParams(layoutParams);
		summaryView.setId(SUMMARY_ID);
		summaryView.setGravity(Gravity.LEFT);
		summaryView.setTextColor(ColorUtil.parseColor("#666666"));
		summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		// The icon is loaded lazily, once per process, so rows built after the first one reuse it.
		if (unreadIcon == null) {
			unreadIcon = DrawableLoader.load(context, UNREAD_ICON_FILE);
		}

		// The icon stays blank until applyUpdate key 1 sets the unread drawable, and the dot sits
		// 10 from the left edge and 18 from the top.
		iconParams = new RelativeLayout.LayoutParams(DimenUtil.dipToPx(8), DimenUtil.dipToPx(8));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.rightMargin = DimenUtil.dipToPx(10);
		iconParams.leftMargin = DimenUtil.dipToPx(10);
		iconParams.topMargin = DimenUtil.dipToPx(18);
		iconParams.topMargin = DimenUtil.dipToPx(18);

		contentView.addView(iconView, iconParams);

		LinearLayout ll = new LinearLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(titleView, params);
		ll.addView(summaryView, params);

		textParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// The anchor id 1 is ICON_ID, so the title and summary begin to the right of the dot and
		// its 10 right margin.
		textParams.addRule(RelativeLayout.RIGHT_OF, 1);
		textParams.topMargin = DimenUtil.dipToPx(10);
		textParams.bottomMargin = DimenUtil.dipToPx(8);
		contentView.addView(ll, textParams);

		if (position == count - 1) {
			bottomDivider = new TextView(getContext());
			bottomDivider.setBackgroundColor(ColorUtil.parseColor("#dcdcdc"));
			RelativeLayout.LayoutParams paramBottomDivider = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			paramBottomDivider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentView.addView(bottomDivider, paramBottomDivider);
		}
		// The row height comes from MsgListView.ITEM_HEIGHT (56) passed through DimenUtil.dipToPx,
		// not from DEFAULT_HEIGHT.
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(MsgListView.ITEM_HEIGHT));
		addView(contentView, layoutParams2);
	}

	private RelativeLayout.LayoutParams textParams;

	/**
	 * 对服务器发回的content信息解码，取出其中的提示信息
	 * 
	 * @param content
	 *            服务器发过来的原始content
	 */
	private String parseTipsContent(String content) {
		// If decoding fails, the warning is logged and the original string is parsed as JSON as it
		// stands.
		try {
			content = new String(CodecUtil.decode(content));
		} catch (Base64DecoderException e) {
			SdkLogger.logWarnMessage(TAG, "getTipsContent", "msgEntity的content解码错误");
		}
		JSONArray contentList = null;
		try {
			// Content that is not a JSON array gives null, which applyUpdate shows as an empty
			// title.
			contentList = new JSONArray(content);
		} catch (JSONException e) {
			SdkLogger.logWarnMessage(TAG, "getTipsContent", "msgEntity的content不是jsonArray " + "content:"
					+ content);
			return null;
		}
		String tipsContent = null;
		// The first object whose "id" ends with "tv_content" wins, and its "text" is returned; for
		// example, [{"id":"a"},{"id":"b_tv_content","text":"Hi"}] gives "Hi". Non-object elements
		// and objects without an "id" are skipped, and the result is null if nothing matches or
		// the match has no "text".
		for (int index = 0; index < contentList.length(); index++) {
			JSONObject contentJson = contentList.optJSONObject(index);
			if (contentJson == null) {
				continue;
			}
			String type = contentJson.optString("id", null);
			if (type == null) {
				continue;
			}
			if (type.endsWith("tv_content")) {
				tipsContent = contentJson.optString("text", null);
				break;
			}
		}
		return tipsContent;
	}

	/**
	 * 解析action内容
	 * 
	 * @param content
	 *            服务器发过来的原始content
	 */
	private JSONObject parseTipsAction(String content) {
		try {
			content = new String(CodecUtil.decode(content));
		} catch (Base64DecoderException e) {
			SdkLogger.logWarnMessage(TAG, "getTipsAction", "msgEntity的content解码错误");
		}
		JSONArray contentList = null;
		try {
			contentList = new JSONArray(content);
		} catch (JSONException e) {
			SdkLogger.logWarnMessage(TAG, "getTipsAction", "msgEntity的content不是jsonArray " + "content:"
					+ content);
			return null;
		}
		JSONObject action = null;
		// Unlike parseTipsContent, this ignores "id": it takes "on_click" from the first element
		// that is a JSON object and stops there. The result is null when that object has no
		// "on_click" or when the array holds no objects.
		for (int index = 0; index < contentList.length(); index++) {
			JSONObject contentJson = contentList.optJSONObject(index);
			if (contentJson == null) {
				continue;
			}
			action = contentJson.optJSONObject("on_click");
			break;
		}
		return action;
	}

	/**
	 * @return 返回当前消息的action
	 */
	public JSONObject getAction() {
		return action;
	}

	/**
	 * @return 返回payload
	 */
	public String getPayload() {
		return payload;
	}

	/**
	 * State last set through applyUpdate key 6; 0 until then.
	 */
	public int getState() {
		return state;
	}

	/**
	 * 更新数据
	 * 
	 * @param type
	 *            固定的api
	 * @param value
	 *            要显示的内容
	 * 
	 * */
	public void applyUpdate(final int type, final Object value) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 1:
					// api固定，显示未读图标
					if ((Boolean) value) {
						iconView.setImageDrawable(unreadIcon);
					} else {
						iconView.setImageDrawable(null);
					}
					break;
				case 2:
					// 显示标题
					String originContent = (String) value;
					String titleTxt = parseTipsContent(originContent);
					// The title text is rendered as HTML, and a null result from parsing shows an
					// empty title rather than failing.
					titleView.setText(titleTxt == null ? "" : Html.fromHtml(titleTxt));
					titleView.setEllipsize(TextUtils.TruncateAt.END);
					// The action is replaced on every title update, so it always matches the
					// latest content and may become null.
					action = parseTipsAction(originContent);
					break;
				case 3:
					// 显示内容总结
					CharSequence summaryTxt = (CharSequence) value;
					summaryView.setText(summaryTxt);
					break;
				case 5:
					// 消息的payload
					payload = (String) value;
					break;
				case 6:
					// 消息的状态
					state = (Integer) value;
					break;
				// Keys not handled here, such as 4, change nothing.
				default:
					break;
				}
			}
		};
		// Running directly on the main looper makes the update visible before applyUpdate returns;
		// calls from other threads are queued.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			runnable.run();
		} else {
			SdkConfig.UiHandler.post(runnable);
		}
	}
}
