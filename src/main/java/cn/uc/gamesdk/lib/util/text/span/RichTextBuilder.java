package cn.uc.gamesdk.lib.util.text.span;

import android.text.TextUtils;

/**
 * 给文本的区间设置颜色(1)或字号(2)，生成html文本
 */
public class RichTextBuilder {
	private final String text;
	private final String[] colors;
	private final String[] sizes;

	public RichTextBuilder(String text) {
		this.text = text == null ? "" : text;
		colors = new String[this.text.length()];
		sizes = new String[this.text.length()];
	}

	public RichTextBuilder setStyle(int start, int end, int kind, String value) {
		String[] target = kind == 1 ? colors : sizes;
		for (int i = Math.max(0, start); i < Math.min(end, text.length()); i++) {
			target[i] = value;
		}
		return this;
	}

	public String build() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int j = i + 1;
			while (j < text.length() && TextUtils.equals(colors[j], colors[i]) && TextUtils.equals(sizes[j], sizes[i])) {
				j++;
			}
			String part = TextUtils.htmlEncode(text.substring(i, j)).replace("\n", "<br/>");
			if (colors[i] == null && sizes[i] == null) {
				sb.append(part);
			} else {
				sb.append("<font");
				if (colors[i] != null) {
					sb.append(" color='").append(colors[i]).append('\'');
				}
				if (sizes[i] != null) {
					sb.append(" size='").append(sizes[i]).append('\'');
				}
				sb.append('>').append(part).append("</font>");
			}
			i = j;
		}
		return sb.toString();
	}
}
