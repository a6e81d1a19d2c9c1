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

    /** 读入assets中Android格式的字符串表（<string name="键">值</string>） */
    public static void loadStrings(java.util.Map<String, String> strings, String assetPath) {
        java.io.InputStream is = null;
        try {
            is = cn.uc.gamesdk.lib.util.AssetsProvider.openAsset(assetPath);
            org.xmlpull.v1.XmlPullParser parser = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "UTF-8");
            for (int event = parser.next(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    strings.put(name, parser.nextText());
                }
            }
        } catch (Exception e) {
            cn.uc.gamesdk.lib.log.SdkLogger.logWarnMessage("StringUtil", "loadStrings", "读取字符串表失败:" + assetPath);
        } finally {
            cn.uc.gamesdk.lib.util.IoUtil.closeQuietly(is);
        }
    }

    /** Bundle的内容，用于日志 */
    public static String bundleToString(android.os.Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    /** 文件名为空或含路径分隔符等非法字符（非本地文件） */
    public static boolean isInvalidFileName(String fileName) {
        return isEmpty(fileName) || fileName.matches(".*[\\\\/:*?\"<>|].*");
    }

    /** 按分隔符切分，空串或null得到空数组 */
    public static String[] split(String str, String separator) {
        if (isEmpty(str)) {
            return new String[0];
        }
        return str.split(java.util.regex.Pattern.quote(separator));
    }

    /** 是否含有空白字符 */
    public static boolean containsSpace(String str) {
        return str != null && str.matches("(?s).*\\s.*");
    }

    /** 可用的账号名：非空且不含空白 */
    public static boolean isValidAccount(String account) {
        return !isBlank(account) && !containsSpace(account);
    }

    /** 非空且不是"null"字符串 */
    public static boolean isValid(String str) {
        return !isBlank(str) && !"null".equalsIgnoreCase(str.trim());
    }
}
