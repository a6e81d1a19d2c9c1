/*
 * Stand-in for the UC SDK server's configuration services, part of SdkServerStub: system.config (and
 * system.configByKey), system.channel.check, system.game.check, system.businessConfig, the notice list
 * msg.notice.list and the signing keys pay.charge.config.getRSACert. It answers from what it is sent and from
 * what a test gave it (the client config, notices, the latest game version); keys are made per domain and product.
 */
package cn.uc.sdkserver;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigServices {
    /** the game id is not one the server knows (not positive) */
    public static final int CODE_BAD_GAME = 2;
    /** the channel the server hands out, and the resource project (built in) it goes with */
    public static final String CHANNEL_ID = "10000";
    public static final String RES_FLAG = "default";

    private JSONObject clientConfig = new JSONObject();
    private final List<JSONObject> notices = new ArrayList<JSONObject>();
    private int latestGameVersion = 0;
    private final Map<String, KeyPair> keys = new HashMap<String, KeyPair>();

    void register(AccountServices.Registry r) {
        r.put("system.config", this::systemConfig);
        r.put("system.configByKey", this::configByKey);
        r.put("system.channel.check", data -> SdkServerStub.ok(new JSONObject().put("channelId", CHANNEL_ID)
                .put("resFlag", RES_FLAG)));
        r.put("system.game.check", data -> SdkServerStub.ok(new JSONObject()
                .put("needUpdate", latestGameVersion > data.optInt("version"))
                .put("updateType", 0).put("updateInfo", "version " + latestGameVersion).put("downloadUrl", gameDownloadUrl)));
        r.put("system.businessConfig", data -> SdkServerStub.ok(new JSONObject()));
        r.put("msg.notice.list", this::noticeList);
        r.put("pay.charge.config.getRSACert", this::rsaCert);
    }

    /** the clientConfig that system.config hands out */
    public synchronized void setClientConfig(JSONObject config) {
        clientConfig = config;
    }

    /** a notice {content, contentDetail, isAuto, priority}, of its msgType (1 when it has none) */
    public synchronized void addNotice(JSONObject notice) {
        notices.add(notice);
    }

    public synchronized void setLatestGameVersion(int version) {
        latestGameVersion = version;
    }

    /** the public half of the key handed out for domain and appId (to check an RSA sign) */
    public synchronized PublicKey getPublicKey(String domain, String appId) {
        return keyOf(domain, appId).getPublic();
    }

    private synchronized JSONObject systemConfig(JSONObject data) throws JSONException {
        int gameId = data.optInt("gameId");
        if (gameId <= 0) {
            return SdkServerStub.fail(CODE_BAD_GAME, "游戏ID无效");
        }
        return SdkServerStub.ok(new JSONObject().put("gameId", gameId).put("si", "si" + gameId + "_" + data.optInt("serverId"))
                .put("clientConfig", new JSONObject(clientConfig.toString())));
    }

    private synchronized JSONObject configByKey(JSONObject data) throws JSONException {
        String key = data.optString("configKey");
        return SdkServerStub.ok(new JSONObject().put("clientConfig", new JSONObject().putOpt(key, clientConfig.opt(key))));
    }

    private synchronized JSONObject noticeList(JSONObject data) throws JSONException {
        JSONArray msgs = new JSONArray();
        for (JSONObject notice : notices) {
            if (notice.optInt("msgType", 1) == data.optInt("msgType")) {
                msgs.put(notice);
            }
        }
        return SdkServerStub.ok(new JSONObject().put("msgs", msgs));
    }

    private synchronized KeyPair keyOf(String domain, String appId) {
        KeyPair pair = keys.get(domain + "_" + appId);
        if (pair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                pair = generator.generateKeyPair();
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            keys.put(domain + "_" + appId, pair);
        }
        return pair;
    }

    /** the key for domain and product: certData is a 2-character format tag and the PKCS#8 key in Base64 */
    private JSONObject rsaCert(JSONObject data) throws JSONException {
        if (data.optString("domain").isEmpty()) {
            return SdkServerStub.fail(AccountServices.CODE_BAD_PARAMS, "缺少域名");
        }
        byte[] key = keyOf(data.optString("domain"), data.optString("appId")).getPrivate().getEncoded();
        return SdkServerStub.ok(new JSONObject().put("certData", "01" + Base64.getEncoder().encodeToString(key)));
    }

    private String gameDownloadUrl = "";

    /** where system.game.check says the latest game apk is */
    public synchronized void setGameDownloadUrl(String url) {
        gameDownloadUrl = url;
    }
}
