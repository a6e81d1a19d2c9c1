package cn.uc.gamesdk.core.ad;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.sdk.common.AppContext;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 弹框中的扩展内容：<adv><text>一行</text>...</adv>，每个text为一行
 */
public class AdvertisementManager {
	private static final String TAG = "AdvertisementManager";

	public static ScrollView createView(String advXml) {
		Context context = AppContext.getContext();
		ScrollView scrollView = new ScrollView(context);
		LinearLayout lines = new LinearLayout(context);
		lines.setOrientation(LinearLayout.VERTICAL);
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(advXml == null ? "" : advXml));
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "text".equals(parser.getName())) {
					TextView line = new TextView(context);
					line.setText(HtmlUtil.fromHtml(parser.nextText()));
					lines.addView(line);
				}
			}
		} catch (Exception e) {
			SdkLogger.logWarnMessage(TAG, "createView", "扩展内容格式错误:" + advXml);
		}
		scrollView.addView(lines);
		return scrollView;
	}

	private static org.json.JSONArray adConfig = new org.json.JSONArray();

	/** 系统配置下发的广告配置：[{"source":"<adv>...</adv>"}] */
	public static synchronized void parse(org.json.JSONArray config) {
		adConfig = config == null ? new org.json.JSONArray() : config;
	}

	/** 第一个广告的内容（createView的参数），没有时为空串 */
	public static synchronized String getAdSource() {
		org.json.JSONObject first = adConfig.optJSONObject(0);
		return first == null ? "" : first.optString("source", "");
	}
}
