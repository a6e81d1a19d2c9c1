package cn.uc.gamesdk.lib.api.domain;

import cn.uc.gamesdk.lib.api.tenrai.Tenrai;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.network.dns.DomainResponse;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 通过天雷服务器（HTTP）解析域名，天雷服务器返回逗号分隔的IP
 */
public class DomainResolver {
    private static final String TAG = "DomainResolver";
    private static final int TIMEOUT_MS = 5000;

    /** 系统配置下发了天雷服务器时才预先解析 */
    public static boolean needResolve() {
        return !Tenrai.tenraiList.isEmpty();
    }

    /**
     * 解析DomainPreparer准备的域名
     *
     * @param retry 已重试次数
     */
    public static void resolve(int retry, Callback<DomainResponse> callback) {
        for (String domain : DomainPreparer.getDomains()) {
            resolve(domain, callback);
        }
    }

    /**
     * 依次向天雷服务器解析域名dms，成功时回调结果
     *
     * @return 是否解析成功
     */
    public static boolean resolve(String dms, Callback<DomainResponse> callback) {
        for (String server : Tenrai.tenraiList) {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                conn = (HttpURLConnection) new URL("http://" + server + "/d?dn=" + URLEncoder.encode(dms, "UTF-8")
                        + "&ttl=" + Tenrai.getCacheTimeout()).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                    String ips = IoUtil.readString(in).trim();
                    if (ips.length() > 0) {
                        if (callback != null) {
                            callback.callback(0, new DomainResponse(true, server, ips));
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                SdkLogger.logDebug(TAG, "resolve", "天雷解析失败: " + server + " " + e.getMessage());
            } finally {
                IoUtil.closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        if (callback != null) {
            callback.callback(-2, new DomainResponse(false, null, null));
        }
        return false;
    }
}
