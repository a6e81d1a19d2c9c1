package cn.uc.gamesdk.lib.util.text;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * 配置文字中的HTML标记转成可显示的文字
 */
public class HtmlUtil {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    public static SpannableString parseSpannable(String html) {
        return new SpannableString(fromHtml(html));
    }
}
