package cn.uc.gamesdk.lib.data;

import org.json.JSONObject;

/**
 * 悬浮按钮的配置（尺寸为dp，位置为屏幕百分比），缺省项取默认值
 */
public class FloatButtonConfig {
	private final JSONObject json;

	public FloatButtonConfig(JSONObject json) {
		this.json = json != null ? json : new JSONObject();
	}

	public int getWidth() {
		return json.optInt("width", 48);
	}

	public int getHeight() {
		return json.optInt("height", 48);
	}

	/** 移动超过该距离（dp）才算拖动 */
	public int getTouchSlop() {
		return json.optInt("touchSlop", 5);
	}

	public double getDefaultXPercent() {
		return json.optDouble("defaultX", 0);
	}

	public double getDefaultYPercent() {
		return json.optDouble("defaultY", 30);
	}

	public String getNormalImage() {
		return json.optString("normalImage", "floatbutton/float_normal.png");
	}

	public String getPressedImage() {
		return json.optString("pressedImage", "floatbutton/float_pressed.png");
	}

	/** 正常显示时的透明度 */
	public float getAlpha() {
		return (float) json.optDouble("alpha", 1.0);
	}

	/** 提示点：{"color","size"} */
	public JSONObject getNoticeConfig() {
		return json.optJSONObject("notice");
	}

	/** 隐藏区：{"width","height","text"} */
	public JSONObject getHideAreaConfig() {
		return json.optJSONObject("hideArea");
	}
}
