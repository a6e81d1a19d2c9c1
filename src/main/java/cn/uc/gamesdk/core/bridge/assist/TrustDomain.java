package cn.uc.gamesdk.core.bridge.assist;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 受信任的域名：页面可在SDK窗口中打开、文件可下载。列表由服务器的系统配置下发
 */
public class TrustDomain {
    public static List<String> trustDomainList = new ArrayList<String>();
    public static List<String> trustDownloadDomainList = new ArrayList<String>();

    /** url的主机是列表中的域名或其子域名 */
    public static boolean isUrlFromTrustDomain(String url, boolean forDownload) {
        String host;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            return false;
        }
        List<String> domains = forDownload ? trustDownloadDomainList : trustDomainList;
        synchronized (domains) {
            for (String domain : domains) {
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }
}
