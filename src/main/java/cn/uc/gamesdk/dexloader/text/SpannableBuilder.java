package cn.uc.gamesdk.dexloader.text;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 分段设置颜色、字号的文字：color/size作用于最后加入的一段
 */
public class SpannableBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private int segmentStart = 0;

    public static SpannableBuilder of(String segment) {
        return new SpannableBuilder().append(segment);
    }

    public SpannableBuilder append(String segment) {
        segmentStart = text.length();
        text.append(segment == null ? "" : segment);
        return this;
    }

    /** 换行后加入一段 */
    public SpannableBuilder appendLine(String segment) {
        text.append('\n');
        return append(segment);
    }

    public SpannableBuilder color(int color) {
        text.setSpan(new ForegroundColorSpan(color), segmentStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** 字号（dip） */
    public SpannableBuilder size(int size) {
        text.setSpan(new AbsoluteSizeSpan(size, true), segmentStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString build() {
        return new SpannableString(text);
    }
}
