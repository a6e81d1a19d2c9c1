package cn.uc.gamesdk.dexloader.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 逐段拼接带颜色、字号(sp)的文字：of(段).color(..).size(..).append(段)...build()
 */
public class SpannableBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private int segmentStart = 0;

    private SpannableBuilder(String first) {
        text.append(first);
    }

    public static SpannableBuilder of(String first) {
        return new SpannableBuilder(first);
    }

    /** 新的一段 */
    public SpannableBuilder append(String segment) {
        segmentStart = text.length();
        text.append(segment);
        return this;
    }

    /** 换行后新的一段 */
    public SpannableBuilder appendLine(String segment) {
        text.append("\n");
        return append(segment);
    }

    public SpannableBuilder color(int color) {
        text.setSpan(new ForegroundColorSpan(color), segmentStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder size(int sp) {
        text.setSpan(new AbsoluteSizeSpan(sp, true), segmentStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return text;
    }
}
