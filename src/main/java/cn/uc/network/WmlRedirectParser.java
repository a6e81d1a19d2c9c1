/*
 * Finds a redirect target in a WML page. getWmlRedirectUrl first requires a 200 status and a
 * Content-Type containing "vnd.wap.wml", then extractRedirectUrl takes the href of the first
 * onenterforward go element. Both return an empty string when nothing qualifies.
 */
package cn.uc.network;

import cn.uc.gamesdk.lib.log.SdkLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class WmlRedirectParser {

    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String EMPTY = "";

    public static String extractRedirectUrl(String content) {
        String url = EMPTY;
        Pattern pattern = Pattern.compile("<onevent\\stype=\\\"onenterforward\\\">\r\n" +
                "<go\\shref=\\\"(.*)\\\"><\\/go><\\/onevent>");
        Matcher m = pattern.matcher(content);
        // Only the first match is used, because the loop breaks after one pass.
        while (m.find()) {
            if (m.groupCount() >= 1) {
                url = m.group(1).replace("&amp;", "&");
            }
            break;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "";
        }
        return url;
    }

    public static String getWmlRedirectUrl(String content, HttpResponse httpResponse, String url) {
        String destinationUrl = "";
        // A non-200 status or a missing Content-Type header leaves the result empty.
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            Header contentType = httpResponse.getFirstHeader(CONTENT_TYPE_HEADER);
            if (null != contentType) {
                if (contentType.getValue().indexOf("vnd.wap.wml") > -1) {
                    SdkLogger.logInfo(EMPTY, "getWmlRedirectURL", "wml content type");
                    destinationUrl = extractRedirectUrl(content);
                    SdkLogger.logInfo(EMPTY, "getWmlRedirectURL", "wml redirect url:" + destinationUrl);
                }
            }
        }
        return destinationUrl;
    }
}
