package cn.uc.gamesdk.lib.util.text;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** 按给定格式输出当前时间 */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** 是否为http(s)地址 */
    public static boolean isUrl(String str) {
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    /** 按给定格式输出时间，0为空串 */
    public static String formatTime(long time, String pattern) {
        return time == 0 ? "" : new SimpleDateFormat(pattern).format(new Date(time));
    }
}
