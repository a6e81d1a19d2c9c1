package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.sdk.common.HostConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求SDK服务器：以JSON POST到HostConfig给出的地址（或调用方给出的url）
 * 请求体 {"id":时间戳,"service":服务名,"data":{...},"client":{"ve":接口版本}}
 */
public class ApiClient {
    /** 网络或响应格式错误 */
    public static final int CODE_NETWORK_ERROR = -2;
    private static final int TIMEOUT_MS = 15000;

    public static ApiResponse request(String service, ApiRequestParams params, String version) {
        return send(null, service, params, version);
    }

    public static ApiResponse send(String url, String service, ApiRequestParams params, String version) {
        return request(url, service, params == null ? null : params.toJson().toString(), version);
    }

    public static ApiResponse request(String url, String service, String data, String version) {
        return request(url, service, data, version, null);
    }

    private static ApiResponse request(String url, String service, String data, String version, ApiClient owner) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            JSONObject body = new JSONObject();
            body.put("id", System.currentTimeMillis());
            body.put("service", service);
            body.put("data", data == null ? new JSONObject() : new JSONObject(data));
            body.put("client", new JSONObject().put("ve", version));

            conn = (HttpURLConnection) new URL(url != null ? url : HostConfig.getHostUrl()).openConnection();
            if (owner != null) {
                owner.current = conn;
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.flush();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ApiResponse.create(CODE_NETWORK_ERROR, "HTTP " + conn.getResponseCode());
            }
            in = conn.getInputStream();
            return ApiResponse.handled(ApiResponse.parse(IoUtil.readString(in)));
        } catch (IOException e) {
            return ApiResponse.create(CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
        } catch (JSONException e) {
            return ApiResponse.create(CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
        } finally {
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 向指定地址（为null时用默认地址）请求配置类服务
     *
     * @param disasterRecovery 是否为容灾恢复后的请求（仅用于日志）
     */
    public static ApiResponse request(String url, String service, cn.uc.gamesdk.lib.api.request.RequestData params,
            boolean disasterRecovery, String version) {
        return send(url, service, params, version);
    }

    /** 本实例当前的连接，cancel()时断开 */
    private volatile HttpURLConnection current = null;
    private volatile boolean cancelled = false;

    /** 发送请求；cancel()后返回网络错误 */
    public ApiResponse send(String service, ApiRequestParams params, String version) {
        if (cancelled) {
            return ApiResponse.create(CODE_NETWORK_ERROR, "cancelled");
        }
        return request(null, service, params == null ? null : params.toJson().toString(), version, this);
    }

    /** 取消本实例正在进行的请求 */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = current;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
