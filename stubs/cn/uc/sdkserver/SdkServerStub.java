/*
 * Stand-in for the UC SDK server: a plain HTTP server on loopback (port 0). It takes the JSON requests of the
 * SDK's ApiClient ({"service":..., "data":{...}}) and answers each service from what it is sent and what it
 * holds, as {"state":{"code":1,"msg":""},"data":...}. Point the SDK at it with HostConfig.setDebugHost(getHost()).
 */
package cn.uc.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerStub {
    public static final int CODE_UNKNOWN_SERVICE = 404;
    public static final int CODE_UNKNOWN_RESOURCE = 5001;

    private interface Service {
        JSONObject handle(JSONObject data) throws JSONException;
    }

    private final HttpServer server;
    private final AccountServices accounts = new AccountServices(this);
    private final ConfigServices config = new ConfigServices();
    private final Map<String, Service> services = new HashMap<String, Service>();
    /** resource name -> {version, url} */
    private final Map<String, String[]> resources = Collections.synchronizedMap(new HashMap<String, String[]>());
    /** user/actionType or captchaId -> the code the last captcha image shows */
    private final Map<String, String> captchaCodes = Collections.synchronizedMap(new HashMap<String, String>());
    private final Set<Integer> captchaOperations = Collections.synchronizedSet(new HashSet<Integer>());
    private final Random random = new Random();
    private final List<JSONObject> logUploads = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** resource apk name -> {latest version, whole url, patch base version, patch url} */
    private final Map<String, String[]> resApks = Collections.synchronizedMap(new HashMap<String, String[]>());
    private final List<JSONObject> gameData = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final java.util.concurrent.atomic.AtomicInteger orderCount = new java.util.concurrent.atomic.AtomicInteger();

    public SdkServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/files/", this::serveFile);
        accounts.register((name, fn) -> services.put(name, fn::apply));
        services.put("log.collect.sdklog", data -> {
            logUploads.add(data);
            return ok(new JSONObject());
        });
        services.put("pack.increment.check", this::checkIncrement);
        services.put("auth.captcha.getCaptcha", data -> {
            String code = newCaptchaCode(data.optString("userName") + "/" + data.optString("actionType"));
            return ok(new JSONObject().put("img", captchaImage(code)));
        });
        services.put("auth.captcha.getCommonCaptcha", data -> {
            String id = Long.toHexString(random.nextLong());
            return ok(new JSONObject().put("captchaId", id).put("captchaImage", captchaImage(newCaptchaCode(id))));
        });
        services.put("auth.captcha.isCaptchaNeeded", data ->
                ok(new JSONObject().put("isCheckCaptcha", captchaOperations.contains(data.optInt("operation")) ? 1 : 0)));
        services.put("pay.page.wap.create", data -> ok(new JSONObject().put("orderId",
                "wap" + orderCount.incrementAndGet()).put("amount", data.optDouble("amount"))));
        services.put("paycenter.upoint.autoLogin", data -> ok(new JSONObject().put("url", "http://" + getHost()
                + "/upoint/" + data.optString("upayPage") + "?gameId=" + data.optInt("gameId") + "&serverId="
                + data.optInt("serverId"))));
        services.put("ucid.game.gameData", data -> {
            gameData.add(data);
            return ok(new JSONObject());
        });
        services.put("res.pkginfo.get", this::resApkInfo);
        config.register((name, fn) -> services.put(name, fn::apply));
    }

    public SdkServerStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port for HostConfig.setDebugHost */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void putResource(String name, String version, String url) {
        resources.put(name, new String[] {version, url});
    }

    /** operations (auth.captcha.isCaptchaNeeded "operation") that must pass a captcha */
    public void requireCaptcha(int operation) {
        captchaOperations.add(operation);
    }

    /** the code shown by the last captcha issued for key (userName/actionType, or captchaId) */
    public String getCaptchaCode(String key) {
        return captchaCodes.get(key);
    }

    private String newCaptchaCode(String key) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchaCodes.put(key, code);
        return code;
    }

    /** base64 PNG: one column of bars per digit, as many bars as the digit plus one */
    private static String captchaImage(String code) throws JSONException {
        BufferedImage image = new BufferedImage(code.length() * 12, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            for (int bar = 0; bar <= code.charAt(i) - '0'; bar++) {
                g.fillRect(i * 12 + 2, bar * 4, 8, 2);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** the data of every log.collect.sdklog request: content, type, version */
    public List<JSONObject> getLogUploads() {
        synchronized (logUploads) {
            return new ArrayList<JSONObject>(logUploads);
        }
    }

    /** serves content at the returned url */
    public String putFile(String name, byte[] content) {
        files.put(name, content);
        return "http://" + getHost() + "/files/" + name;
    }

    /** a resource apk: its latest version, the whole apk's url and a patch from one older version */
    public void putResApk(String name, String version, String wholeUrl, String patchFrom, String patchUrl) {
        resApks.put(name, new String[] {version, wholeUrl, patchFrom, patchUrl});
    }

    /** upd_type 0: up to date; 2: patch from the sent version; 1: the whole apk (or when upd_flag asks for it) */
    private JSONObject resApkInfo(JSONObject data) throws JSONException {
        String[] apk = resApks.get(data.optString("pkg_name"));
        if (apk == null) {
            return fail(CODE_UNKNOWN_RESOURCE, "unknown apk " + data.optString("pkg_name"));
        }
        String version = data.optString("pkg_ver");
        if (version.equals(apk[0])) {
            return ok(new JSONObject().put("upd_type", 0).put("pkg_addr", ""));
        } else if (version.equals(apk[2]) && data.optInt("upd_flag", -1) != 1) {
            return ok(new JSONObject().put("upd_type", 2).put("pkg_addr", apk[3]));
        }
        return ok(new JSONObject().put("upd_type", 1).put("pkg_addr", apk[1]));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] content = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
        }
        exchange.close();
    }

    /** the data of every ucid.game.gameData request: sid, gameData */
    public List<JSONObject> getGameData() {
        synchronized (gameData) {
            return new ArrayList<JSONObject>(gameData);
        }
    }

    /**
     * resourceType 1: the current resource is the target's version, use it as it is; 2: a patch from the current
     * version (at the resource url + ".from-" + current version); 3: the whole target resource
     */
    private JSONObject checkIncrement(JSONObject data) throws JSONException {
        String current = data.optString("currResource");
        String currentVer = data.optString("currResourceVer");
        String target = data.optString("upResource");
        String[] resource = resources.get(target);
        if (resource == null) {
            return fail(CODE_UNKNOWN_RESOURCE, "unknown resource " + target);
        }
        JSONObject result = new JSONObject().put("resourceVer", resource[0]);
        if (current.equals(target) && currentVer.equals(resource[0])) {
            result.put("resourceType", 1).put("resourceUrl", "");
        } else if (current.equals(target)) {
            result.put("resourceType", 2).put("resourceUrl", resource[1] + ".from-" + currentVer);
        } else {
            result.put("resourceType", 3).put("resourceUrl", resource[1]);
        }
        return ok(result);
    }

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", 1).put("msg", "")).put("data", data);
    }

    static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg));
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            Service service = services.get(request.optString("service"));
            JSONObject data = request.optJSONObject("data");
            answer = (service == null ? fail(CODE_UNKNOWN_SERVICE, "unknown service")
                    : service.handle(data == null ? new JSONObject() : data)).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
        } catch (JSONException e) {
            answer = String.valueOf(e.getMessage()).getBytes("UTF-8");
            exchange.sendResponseHeaders(400, answer.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** the account services (accounts, sessions, SMS) */
    public AccountServices accounts() {
        return accounts;
    }

    /** the configuration services (system config, notices, signing keys) */
    public ConfigServices config() {
        return config;
    }
}
