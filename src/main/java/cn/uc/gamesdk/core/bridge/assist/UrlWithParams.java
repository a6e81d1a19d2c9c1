/*
 * Builds the extra query parameters that SDK web pages need and adds them to a URL. Both public
 * methods take the parameter map that UrlParser.parse derives from the URL and fill in any empty
 * values from SDK runtime state through getAppendParamValue. The client_info value is rewritten
 * into a backtick-separated device string. Each key that the URL does not already carry as "?key="
 * or "&key=" is then appended. The single instance is created on the first getInstance call and
 * keeps no per-call state.
 */
package cn.uc.gamesdk.core.bridge.assist;

import android.os.Build;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.collection.UrlParser;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.info.AppInfo;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.pkg.PackageUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为URL追加统一需要的参数
 */
public class UrlWithParams {
    
    /**
     * Tag passed to every SdkLogger call in this class.
     */
    private static final String LOG_TAG = "UrlWithParams";
    /**
     * 单例
     */
    private static UrlWithParams instance;

    /**
     * Private so the only way to obtain an instance is getInstance.
     */
    private UrlWithParams() {

    }

    /**
     * 为url中需要增加的参数设置值
     * 
     * @param param
     *            需要增加的参数集，值为空时按参数名取值
     * @return 设置值后的param
     */
    private Map<String, String> addAppendParamsValue(Map<String, String> param) {
        // A null or empty map gives null; otherwise a new map is built and the argument is left
        // unmodified.
        if (param != null && param.size() != 0) {
            Map<String, String> params = new HashMap<String, String>();
            for (String key : param.keySet()) {
                String value = param.get(key);
                // Values from getAppendParamValue come back already URL-encoded, so they are not
                // encoded again here.
                if (StringUtil.isEmpty(value)) {
                    value = getAppendParamValue(key);
                }
                // The client_info value, whether supplied or looked up, is read as a JSON object
                // naming the device fields to include, and it is replaced by configClientInfo's
                // output. A looked-up client_info falls into getAppendParamValue's unknown-key
                // branch and gives "", which fails JSON parsing and also ends as "".
                if (key.equals("client_info")) {
                    value = configClientInfo(value);
                }
                params.put(key, value);
            }
            return params;

        }
        return null;
    }

    /**
     * 获取机器的信息封装Android需要单独添加
     */
    private String configClientInfo(String value) {
        // Only the presence of each JSON key matters; its value is ignored, and the output order
        // is fixed. For {"os":1,"imei":0} the result is "imei:<enc>`os:android`" before the final
        // encoding. Only mac has no trailing backtick. The whole string is encoded once more, so
        // each field value ends up encoded twice.
        StringBuilder sb = new StringBuilder();

        String urlEncodeValue = null;
        try {
            JSONObject json = new JSONObject(value);

            if (json.has("imei")) {
                sb.append("imei:").append(urlEncode(NetworkUtil.getImei(AssetsProvider.getContext()))).append("`");
            }

            if (json.has("imsi")) {
                String str = NetworkUtil.getImsi(AssetsProvider.getContext());
                // Substituting "" keeps the field as "imsi:" followed by a backtick when no IMSI
                // is available.
                if (StringUtil.isEmpty(str)) {
                    str = "";
                }
                sb.append("imsi:").append(urlEncode(str)).append("`");
            }

            if (json.has("machine")) {
                sb.append("machine:").append(urlEncode(android.os.Build.MODEL)).append("`");
            }

            if (json.has("app_name")) {
                sb.append("app_name:").append(urlEncode(CommonConst.CLIENT_PARAM_KEY_VE)).append("`");
            }

            if (json.has("os")) {
                sb.append("os:").append(urlEncode("android")).append("`");
            }

            if (json.has("mac")) {
                sb.append("mac:").append(urlEncode(NetworkUtil.getMacAddress(AssetsProvider.getContext())));
            }
            urlEncodeValue = urlEncode(sb.toString());


        } catch (JSONException e) {
            SdkLogger.logWarnMessage(LOG_TAG, "configClientInfo", e.getMessage());

            // On invalid JSON the parameter is still appended, but with an empty value.
            urlEncodeValue = "";
        }


        return urlEncodeValue;
    }

    /**
     * 根据key获取相应的值
     * 
     * @param key
     *            参数名
     * @return 返回值
     */
    private String getAppendParamValue(String key) {
        // Starting from "" lets "+=" turn numeric or boolean results into text. For example, a
        // cpId of 123 gives "123".
        String value = "";

        // An empty key returns "" without encoding.
        if (!StringUtil.isEmpty(key)) {
            if ("channelid".equals(key)) {
                value = ChannelInfo.getChannelId();
            } else if ("cpid".equals(key)) {
                value += SdkConfig.gameParams.getCpId();
            } else if ("gameid".equals(key)) {
                value += SdkConfig.gameParams.getGameId();
            } else if ("gid".equals(key)) {
                value += SdkConfig.gameParams.getGameId();
            } else if ("serverid".equals(key)) {
                value += SdkConfig.gameParams.getServerId();
            } else if ("sid".equals(key)) {
                value = SdkConfig.sid;
            } else if ("uid".equals(key)) {
                value += SdkConfig.ucid;
            } else if ("st".equals(key)) {
                value += SdkConfig.sessionTime;
            } else if ("si".equals(key)) {
                value = ChannelInfo.getSi();
            } else if ("pGameId".equals(key)) {
                value += SdkConfig.pGameId;
            } else if ("9gIns".equals(key)) {
                String nineGamePkgNm = "cn.ninegame.gamemanager";
                // Appends the string form of the installed check for that package.
                value += PackageUtil.isInstalled(nineGamePkgNm);
            } else if ("machine".equals(key)) {
                value += android.os.Build.MODEL;
            } else if ("gameve".equals(key)) {
                value += AppInfo.getGameVersion(SdkConfig.context);
            } else if ("ve".equals(key)) {
                value += CommonConst.CLIENT_PARAM_KEY_VE;
            } else if ("rolename".equals(key)) {
                // Without role info, the role name and zone name fall back to "".
                String roleName = "";
                if (SdkConfig.roleInfo != null) {
                    roleName = SdkConfig.roleInfo.getRoleName();
                }
                value += roleName;
            } else if ("zonename".equals(key)) {
                String zoneName = "";
                if (SdkConfig.roleInfo != null) {
                    zoneName = SdkConfig.roleInfo.getZoneName();
                }
                value += zoneName;
            } else if ("osve".equals(key)) {
                value += CommonConst.CLIENT_PARAM_KEY_FR;
            } else if ("totalmem".equals(key)) {
                // Uses the "MemTotal" entry of the memory map, or "" when the map is null or lacks
                // that key.
                Map<String, String> memInfo = NetworkUtil.getMemInfo(SdkConfig.context);
                String memTotal = "";
                if (memInfo!=null) {
                    if(memInfo.containsKey("MemTotal")){
                        memTotal = memInfo.get("MemTotal");
                    }
                }
                
                value += memTotal;
            } else if ("availmem".equals(key)) {
                value += NetworkUtil.getAvailMem(AssetsProvider.getContext());
            } else {
                // For an unknown key the value stays "", so the parameter is still appended, just
                // empty.
                SdkLogger.logErrorDetail(LOG_TAG, "getAppendParamValue", "json",
                        "server sent error info append is " + key, null, 62, "core_4.3.1");
            }
            // Every looked-up value is encoded exactly once, here.
            value = urlEncode(value);
        }

        return value;
    }

    public static UrlWithParams getInstance() {
        if (instance == null) {
            instance = new UrlWithParams();
        }
        return instance;
    }

    /**
     * 对url中的参数进行编码(UTF-8)
     * 
     * @param value
     *            需要编码的值
     * @return 编码后的值，编码失败时返回原值
     */
    private String urlEncode(String value) {
        // Null is returned unchanged. If encoding fails, the original text is returned unencoded.
        // URLEncoder turns a space into "+".
        if (value != null) {
            String urlEncodeValue = null;
            try {
                urlEncodeValue = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                SdkLogger.logWarnMessage(LOG_TAG, "urlEncode", "编码失败 str:" + value);
            }

            if (urlEncodeValue != null) {
                value = urlEncodeValue;
            }
        }
        return value;
    }

    /**
     * 为Post URL增加的参数
     * 
     * @param url
     *            需要增加参数的URL
     * @return 追加的参数串
     */
    public String appendParamsForPostUrl(String url) {
        // Returns only the suffix to append, not the full URL. The result is "" when parsing
        // yields null.
        StringBuilder sb = new StringBuilder();
        Map<String, String> param = UrlParser.parse(url);
        if (param == null) {
            return sb.toString();
        }
        Map<String, String> params = addAppendParamsValue(param);
        String connector = url.lastIndexOf("?") == -1 ? "?" : "&";
        Set<String> set = params.keySet();
        for (String key : set) {
            // A key counts as present only when it follows '?' or '&' and is directly followed by
            // '='. So "xgid=1" does not block gid, but "&gid=1" does.
            String rexgexcontainsKey = String.format("[&?]%s%s", key, "=");
            Pattern pattern = Pattern.compile(rexgexcontainsKey);// 正则匹配
            Matcher matcher = pattern.matcher(url);
            if (!matcher.find()) {
                sb.append(connector);
                sb.append(key).append("=").append(params.get(key));
                connector = "&";
            }
        }
        return sb.toString();
    }

    /**
     * 最终的跳转网页URL
     * 
     * @param url
     *            需要进行修改的URL
     * @return 追加过参数的URL
     */
    public String appendParamsForUrl(String url) {
        // Unlike the POST variant, this returns the whole URL with the new pairs included.
        StringBuilder sb = new StringBuilder(url);

        Map<String, String> param = UrlParser.parse(url);
        if (param == null) {
            return sb.toString();
        }
        Map<String, String> params = addAppendParamsValue(param);

        String connector = url.lastIndexOf("?") == -1 ? "?" : "&";
        // Index of a "#!" hash-bang marker. The new pairs are inserted before it so they stay out
        // of the fragment.
        int l = url.indexOf("#!");
        StringBuilder sb1 = new StringBuilder();
        Set<String> set = params.keySet();
        for (String key : set) {
            String rexgexcontainsKey = String.format("[&?]%s%s", key, "=");
            Pattern pattern = Pattern.compile(rexgexcontainsKey);// 正则匹配
            Matcher matcher = pattern.matcher(url);
            if (!matcher.find()) {
                sb1.append(connector);
                sb1.append(key).append("=").append(params.get(key));
                connector = "&";
            }
        }
        if (l == -1) {
            sb.append(sb1);
        } else {
            sb.insert(l, sb1);
        }
        return sb.toString();
    }
}
