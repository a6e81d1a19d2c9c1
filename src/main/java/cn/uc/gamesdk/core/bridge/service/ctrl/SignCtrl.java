/*
 * Creates and checks signatures over a string with a key tied to a domain and an app id. genSign
 * and verifySign pick a handler from a mode string compared without case. Both signing handlers
 * get their key through getKey, which fills a static map keyed by domain and app id by asking the
 * server on a cache miss. MD5 verification regenerates the signature and compares it. Every
 * outcome is wrapped in an ApiResponse, with the value under "result".
 */
package cn.uc.gamesdk.core.bridge.service.ctrl;

import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.request.RsaCertRequest;
import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.lib.util.security.RsaSigner;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费签名与验证签名模块
 */
public class SignCtrl {

    private static final String TAG = "SignCtrl";

    /* 签名验签使用的签名方式 */
    public static final String SIGN_MODE_RSA = "rsa";

    public static final String SIGN_MODE_MD5 = "md5";

    // 缓存每个域名的密钥
    private static HashMap<String, String> domainKeyMap = null;

    // 检测是否存在相应key缓存
    private static boolean containsPayKey(String name, String appId) {

        // Cache keys join the two parts with an underscore, e.g. domain "pay" and app id "123"
        // give "pay_123".
        String key = name + "_" + appId;
        return SignCtrl.getDomainKeyMap().containsKey(key);
    }

    /**
     * 生成签名
     * 
     * @param source 需要签名的字符串
     * @param domain 申请的密钥域名
     * @param appId 接入产品ID
     * @param signMode 签名方式
     */
    public static ApiResponse genSign(String source, String domain, String appId, String signMode) {

        // A null mode falls through to error -1; since matching ignores case, "MD5" and "md5" both
        // select the MD5 path.
        if (signMode != null) {

            String mode = signMode.toLowerCase();

            if (SIGN_MODE_MD5.equals(mode)) {
                return genSignMD5(source, domain, appId);
            }
            else if (SIGN_MODE_RSA.equals(mode)) {
                return genSignRSA(source, domain, appId);
            }
        }
        return ApiResponse.error(-1, "签名方式错误");
    }

    /**
     * 进行MD5签名
     * 
     * @param source 需要签名的字符串
     * @param domain 申请的密钥域名
     * @param appId 接入产品ID
     */
    private static ApiResponse genSignMD5(String source, String domain, String appId) {

        ApiResponse response = null;
        // getKey returns "" when nothing is cached after its fetch attempt, so the empty check
        // below catches a failed fetch.
        String domainKey = getKey(domain, appId);

        // 获取服务器端的key失败，直接返回
        if (StringUtil.isEmpty(domainKey)) {
            // Code -10 marks a missing key, distinct from -1 for an unknown mode.
            return ApiResponse.error(-10, "域名密钥获取失败");
        }
        // 拼接密钥后计算MD5签名
        String result = SecurityUtil.md5Hex(source + domainKey).toUpperCase();
        JSONObject value = new JSONObject();
        try {
            value.put("result", result);
            // The result is the uppercase hex MD5 of source followed directly by the key, with no
            // separator; e.g. source "a" and key "k" hash the text "ak".
            response = ApiResponse.success(value, "生成MD5签名成功");
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.logWarn(TAG, "signResult", "生成MD5签名失败", e);
            response = ApiResponse.fail("生成MD5签名失败");
        }
        return response;

    }

    /**
     * 进行RSA签名
     * 
     * @param source 需要签名的字符串
     * @param domain 申请的密钥域名
     * @param appId 接入产品ID
     * @return ApiResponse
     */
    private static ApiResponse genSignRSA(String source, String domain, String appId) {

        ApiResponse response = null;
        String domainKey = getKey(domain, appId);
        // Written before the empty check, so it also appears when no key was obtained; the key
        // itself is not logged.
        SdkLogger.logDebug(TAG, "SignCtrl", "private key retrieved");

        if (StringUtil.isEmpty(domainKey)) {
            return ApiResponse.error(-10, "域名私钥获取失败");
        }

        // 使用非对称签名
        RsaSigner rsa = new RsaSigner();
        JSONObject value = new JSONObject();
        try {
            // Any exception from RsaSigner becomes a fail response rather than a numbered error.
            value.put("result", rsa.sign(source, domainKey));
            response = ApiResponse.success(value, "生成RSA签名成功");
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.logWarn(TAG, "signResult", "生成RSA签名出错", e);
            response = ApiResponse.fail("生成RSA签名出错");
        }
        return response;
    }

    // 获取域名密钥缓存
    private static synchronized HashMap<String, String> getDomainKeyMap() {

        // Created on first use so later lookups and puts always find a map.
        if (domainKeyMap == null) {
            domainKeyMap = new HashMap<String, String>();
        }
        return domainKeyMap;
    }

    /**
     * Tries a server fetch first when the pair is not cached, then reads the cache. A failed fetch
     * is not stored, so each later call for that pair asks the server again.
     */
    public static String getKey(String name, String appId) {

        String key = "";
        // 缓存中没有时从服务器获取证书
        initDomainKey(name, appId);
        if (SignCtrl.containsPayKey(name, appId)) {
            SdkLogger.logDebug(TAG, "getKey", "从缓存获取域名密钥");
            key = name + "_" + appId;
            key = SignCtrl.getDomainKeyMap().get(key);

        }

        return key;
    }

    private static void initDomainKey(String name, String appId) {

        // Only non-empty keys are stored; once stored, a key is reused for every later call with
        // the same domain and app id.
        if (!SignCtrl.containsPayKey(name, appId)) {
            String key = retrievePayKey(name, appId);
            if (key != null && key.length() > 0) {
                getDomainKeyMap().put(name + "_" + appId, key);
            }
        }

    }

    private static String retrievePayKey(String name, String appId) {

        // 从服务器获取密钥
        RsaCertRequest request = new RsaCertRequest();
        // The request carries the global game id together with the domain and app id.
        request.setGameId(SdkConfig.gameId);
        request.setDomain(name);
        request.setAppId(appId);
        ApiResponse response = ApiClient.request("pay.charge.config.getRSACert", request, "core_4.3.1");

        if (response.isSuccess()) {
            JSONObject result = (JSONObject) response.getData();
            try {
                // The response goes to LoginController.saveSession before the key is read; an
                // exception there skips extraction and the method returns "".
                LoginController.saveSession(response);
                JSONObject data = result;
                String certData = data.optString("certData", "");
                // The key is certData without its first two characters, e.g. a 10-character value
                // yields 8; values of length 2 or less give "".
                if (certData != null && certData.length() > 2) {
                    certData = certData.substring(2, certData.length());
                    return certData;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        // Every failure path returns "", which initDomainKey does not cache.
        return "";

    }

    /**
     * 验证签名
     * 
     * @param source 需要验签的字符串
     * @param sign 待验证的签名字符串
     * @param signMode 签名方式
     * @param domain 申请的密钥域名
     * @param appId 接入产品ID
     */
    public static ApiResponse verifySign(String source, String sign, String signMode,
            String domain, String appId) {

        if (signMode != null) {

            String mode = signMode.toLowerCase();

            if (SIGN_MODE_MD5.equals(mode)) {
                return verifySignMD5(source, sign, domain, appId);
            }
            else if (SIGN_MODE_RSA.equals(mode)) {
                return verifySignRSA(source, sign, domain, appId);
            }
        }
        return ApiResponse.error(-1, "签名方式错误");
    }

    /**
     * MD5验证签名
     * 
     * @param source 需要验签的字符串
     * @param sign 待验证的签名字符串
     * @param domain 申请的密钥域名
     * @param appId 接入产品ID
     */
    private static ApiResponse verifySignMD5(String source, String sign, String domain, String appId) {

        // Recomputes the MD5 signature with the same key; an error or fail response from that step
        // is returned unchanged.
        ApiResponse rsp = genSignMD5(source, domain, appId);
        ApiResponse response = rsp;
        if (rsp.isSuccess()) {
            JSONObject valueJson = (JSONObject) rsp.getData();
            String result = valueJson.optString("result");
            JSONObject value = new JSONObject();
            try {
                // Exact, case-sensitive match: the generated value is uppercase, so a correct
                // signature written in lowercase hex reports false.
                if (result.equals(sign)) {
                    value.put("result", true);
                }
                else {
                    value.put("result", false);
                }
                response = ApiResponse.success(value, "验证签名调用成功");
            } catch (JSONException e) {
                SdkLogger.logWarn(TAG, "verifySignMD5", "验证签名调用失败", e);

                response = ApiResponse.fail("验证签名调用失败");
            }

        }
        return response;
    }

    /**
     * RSA验证签名
     * 
     * @param source 需要验签的字符串
     * @param sign 待验证的签名字符串
     * @param domain 申请的密钥域名
     * @param appId 接入产品ID
     */
    private static ApiResponse verifySignRSA(String source, String sign, String domain,
            String appId) {

        return ApiResponse.fail("RSA签名没有数据");
    }

}
