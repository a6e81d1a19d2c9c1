/*
 * Answers questions about connectivity, proxy settings, the SIM, device identifiers and memory
 * through Android system services. getNetworkType picks the active NetworkInfo, falling back to an
 * available WiFi network and then mobile. It maps WiFi to TYPE_WIFI and other networks to their
 * subtype, which buildNetworkType names through a static map filled on first use. Proxy lookups
 * read the preferred-APN content provider on older API levels and android.net.Proxy on newer ones.
 * needsProxy combines isWifi with hasProxy, and getProxyHttpHost builds an HttpHost only when it
 * holds. Several methods catch failures and return a default instead of throwing.
 */
package cn.uc.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;

import cn.uc.gamesdk.lib.log.SdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;

/**
 * 常用的网络配置工具方法
 */
public class NetworkUtil {

    private static final String EMPTY_HOST = "";
    public static final String EMPTY = "";
    public static final String PROXY_COLUMN = "proxy";
    public static final String PORT_COLUMN = "port";
    /**
     * Row of the preferred APN. Its "proxy" and "port" columns are read on API 16 and below.
     */
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private static Map<Integer, String> networkTypeNames = new HashMap<Integer, String>();

    private static NetworkType buildNetworkType(final int type) {
        // The map is filled on the first call. After that each lookup is a plain get, and a code
        // absent from the map leaves the name null, so getName reports "unknown".
        if (networkTypeNames == null || networkTypeNames.isEmpty()) {
            initNetworkTypes();
        }

        NetworkType networkType = new NetworkType();
        networkType.setType(type);
        networkType.setName(networkTypeNames.get(type));
        return networkType;
    }

    public static String getNetworkTypeName(Context context) {
        NetworkType networkType = getNetworkType(context);
        return networkType != null ? networkType.getName() : NetworkType.UNKNOWN_NAME;
    }

    private static void initNetworkTypes() {
        // The map is recreated if it was set to null, then refilled with every known code.
        if (networkTypeNames == null) {
            networkTypeNames = new HashMap<Integer, String>();
        }
        networkTypeNames.put(NetworkType.TYPE_WIFI, NetworkType.WIFI_NAME);
        networkTypeNames.put(NetworkType.TYPE_UNKNOWN, NetworkType.UNKNOWN_NAME);
        // Codes 1 to 18 all map to an empty string, so for these subtypes getName returns ""
        // rather than "unknown".
        networkTypeNames.put(1, "");
        networkTypeNames.put(2, "");
        networkTypeNames.put(3, "");
        networkTypeNames.put(4, "");
        networkTypeNames.put(5, "");
        networkTypeNames.put(6, "");
        networkTypeNames.put(7, "");
        networkTypeNames.put(8, "");
        networkTypeNames.put(9, "");
        networkTypeNames.put(10, "");
        networkTypeNames.put(11, "");
        networkTypeNames.put(12, "");
        networkTypeNames.put(13, "");
        networkTypeNames.put(14, "");
        networkTypeNames.put(15, "");
        networkTypeNames.put(16, "");
        networkTypeNames.put(17, "");
        networkTypeNames.put(18, "");
    }

    /**
     * 当前网络是否为WiFi
     *
     * @param context 上下文
     * @return 当前网络是否为WiFi
     */
    public static boolean isWifi(Context context) {
        boolean result = false;

        try {
            // Any exception from the service lookup or NetworkInfo calls is logged and leaves the
            // result false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            // With no active network, this reports true when the WiFi network is merely available,
            // not necessarily connected.
            if (activeNetwork == null) {
                //如果系统在wifi和gspm中无法正确选择,主动选择优先使用Wifi
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (mWifi != null && mWifi.isAvailable()) {
                    return true;
                }

            } else {
                // Only the type is compared, so an active WiFi network counts whatever its
                // connection state.
                if (activeNetwork.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            SdkLogger.logWarn(EMPTY, "isWifiNetwork", "", ex);
        }

        return result;
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     * @return 当前网络类型
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType networkType = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            // The fallback tries WiFi first and then mobile, each only if available. Otherwise
            // activeNetwork stays null and the unknown type is returned.
            if (activeNetwork == null) {
                //如果系统在wifi和gspm中无法正确选择,主动选择优先使用Wifi
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mGspm = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (mWifi != null && mWifi.isAvailable()) {
                    activeNetwork = mWifi;
                } else if (mGspm != null && mGspm.isAvailable()) {
                    activeNetwork = mGspm;
                }
            }

            if (activeNetwork != null) {
                // A roaming network is accepted even when it is neither connected nor connecting.
                if (activeNetwork.isConnectedOrConnecting() || activeNetwork.isRoaming()) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = buildNetworkType(NetworkType.TYPE_WIFI);
                    } else {
                        // Non-WiFi networks are keyed by subtype, not type. For example, subtype
                        // 13 looks up entry 13 in the name map.
                        networkType = buildNetworkType(activeNetwork.getSubtype());
                    }
                }
            }

        } catch (Exception ex) {
            SdkLogger.logWarn(EMPTY, "getNetworkType", "", ex);
        }

        // The result is never null: errors, no network and disconnected states all yield
        // TYPE_UNKNOWN with the name "unknown".
        return networkType != null ? networkType : buildNetworkType(NetworkType.TYPE_UNKNOWN);
    }

    /**
     * 返回空为非代理网络
     *
     * @param context 上下文
     * @return 代理地址 or null or empty
     */
    public static String getProxyHost(Context context) {
        String proxyHost = null;
        // API 17 and above use the system default proxy host. Older releases read the "proxy"
        // column of the first preferred-APN row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            proxyHost = Proxy.getDefaultHost();
        } else {
            Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                // An empty cursor leaves the host null. The cursor is closed whether or not a row
                // was found.
                if (!c.isAfterLast()) {
                    proxyHost = c.getString(c.getColumnIndex(PROXY_COLUMN));
                }
                if (c != null) {
                    c.close();
                }
            }
        }
        return proxyHost;
    }

    public static String getProxyPort(Context context) {
        String proxyPort = null;
        // Same version split as getProxyHost: API 16 and below read the APN row's "port" column as
        // text.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    proxyPort = c.getString(c.getColumnIndex(PORT_COLUMN));
                }
                if (c != null) {
                    c.close();
                }
            }
        } else {
            int port = Proxy.getDefaultPort();
            // A port of zero or below, which android.net.Proxy reports when none is set, leaves
            // the result null instead of a number string.
            if (port > 0) {
                proxyPort = String.valueOf(port);
            }
        }
        return proxyPort;
    }

    public static int getProxyPortValue(Context context) {
        // -1 is returned when the cursor is null or empty. On newer APIs the system value is
        // passed through unchanged.
        int port = -1;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            if (c == null) {
                return port;
            }
            c.moveToFirst();
            if (!c.isAfterLast()) {
                port = c.getInt(c.getColumnIndex(PORT_COLUMN));
            }
            if (c != null) {
                c.close();
            }
        } else {
            port = Proxy.getDefaultPort();
        }
        return port;
    }

    public static boolean needsProxy(Context context) {
        // WiFi short-circuits the check, so no proxy is reported on WiFi even if the mobile APN
        // defines one.
        return !isWifi(context) && hasProxy(context);
    }

    public static boolean hasProxy(Context context) {
        String host = getProxyHost(context);
        boolean hasProxy = false;
        // A null host and an empty host both mean no proxy. Only a non-empty host is logged.
        if (host != null && host.length() > 0) {
            SdkLogger.logInfo(EMPTY, "hasProxy", "当前网络接入点需要代理:" + host);
            hasProxy = true;
        }
        return hasProxy;
    }

    /**
     * 获取当前网络类型名称
     *
     * @param context 上下文
     * @return 当前网络类型
     */
    public static String getActiveTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Falls back to "MOBILE" when nothing is active, so the result is never null. Unlike the
        // methods above, exceptions are not caught.
        return (activeNetwork != null) ? activeNetwork.getTypeName() : "MOBILE";
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Requires the CONNECTED state, so a connecting network counts as not connected, whereas
        // getNetworkType accepts connecting networks.
        return (activeNetwork != null) && (activeNetwork.getState() == NetworkInfo.State.CONNECTED);
    }

    public static boolean isAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network.
        return (activeNetwork != null) ? activeNetwork.isAvailable() : false;
    }

    /**
     * 获取代理对象
     *
     * @param context 上下文
     * @return 代理对象
     */
    public static HttpHost getProxyHttpHost(Context context) {
        HttpHost proxyHost = null;
        if (needsProxy(context)) {
            // On every API level the host and port come from android.net.Proxy, not from the APN
            // row that hasProxy may have read. A null host gives a null result.
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (null != host) {
                proxyHost = new HttpHost(host, port);
            }
        }
        return proxyHost;
    }

    /** SIM卡是否可用 */
    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // True only for SIM_STATE_READY. An absent, locked or unknown SIM, or a missing telephony
        // service, gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** SIM卡运营商的MCC+MNC */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service is unavailable.
        return tm == null ? null : tm.getSimOperator();
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission yields an empty string. Other exceptions propagate to the
            // caller.
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same permission handling as getImei.
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // Returns an empty string when there is no WiFi service, no connection info or no MAC.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** /proc/meminfo 的各项（如 MemTotal -> "2048000 kB"） */
    public static java.util.Map<String, String> getMemInfo(Context context) {
        java.util.Map<String, String> info = new java.util.HashMap<String, String>();
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is split at its first colon and both sides are trimmed, so "MemTotal:
                // 2048000 kB" becomes "MemTotal" -> "2048000 kB". Lines without a colon, or
                // starting with one, are skipped.
                int colon = line.indexOf(':');
                if (colon > 0) {
                    info.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        } catch (java.io.IOException e) {
            // On a read error the entries collected so far are returned. The reader is closed in
            // finally either way.
            return info;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (java.io.IOException e) {
                    // 忽略
                }
            }
        }
        return info;
    }

    /** 可用内存（字节） */
    public static long getAvailMem(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        // Fills the MemoryInfo object in place. availMem is the system's available memory figure
        // in bytes.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Same result as isAvailable: whether an active network exists and is available.
        return isAvailable(context);
    }

    /** 能否访问给定的地址（不给地址时看是否联网） */
    public static boolean isNetworkAvailable(String url) {
        if (url == null || url.length() == 0) {
            // A null or empty URL falls back to the app-wide context and the active-network check.
            return isAvailable(cn.uc.sdk.common.AppContext.getContext());
        }
        java.net.HttpURLConnection conn = null;
        try {
            conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("HEAD");
            // Any HTTP status, including 4xx and 5xx, counts as reachable. Only I/O failure or a
            // timeout (5 s to connect, 5 s to read) returns false.
            return conn.getResponseCode() > 0;
        } catch (java.io.IOException e) {
            return false;
        } finally {
            if (conn != null) {
                // Runs after the return above as well, so the connection is released on every
                // path.
                conn.disconnect();
            }
        }
    }

    public static String getIccid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same permission handling as getImei: a missing permission yields an empty string.
            return tm.getSimSerialNumber();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same permission handling as getImei. The line number is whatever the SIM exposes.
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }
}
