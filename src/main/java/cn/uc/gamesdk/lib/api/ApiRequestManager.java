package cn.uc.gamesdk.lib.api;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 初始化时的批量请求：先登记各服务的请求，sendAll一起发送，响应存入ApiResponseCache
 */
public class ApiRequestManager {
    private static final String VERSION = "core_4.3.1";
    private static final ApiRequestManager instance = new ApiRequestManager();
    private final Map<String, ApiRequestParams> requests = new LinkedHashMap<String, ApiRequestParams>();

    public static ApiRequestManager getInstance() {
        return instance;
    }

    /** 清除登记的请求和上次的响应 */
    public synchronized void clear() {
        requests.clear();
        ApiResponseCache.getInstance().clear();
    }

    public synchronized void addRequest(String service, ApiRequestParams params) {
        requests.put(service, params);
    }

    /**
     * 发送登记的全部请求
     *
     * @return 全部得到服务器的响应时为true（网络不通时为false）
     */
    public synchronized boolean sendAll() {
        boolean success = true;
        for (Map.Entry<String, ApiRequestParams> entry : requests.entrySet()) {
            ApiResponse response = ApiClient.request(ApiRoute.getUrl(entry.getKey()), entry.getKey(),
                    entry.getValue().toJson().toString(), VERSION);
            ApiResponseCache.getInstance().put(entry.getKey(), response);
            if (response.getCode() == ApiClient.CODE_NETWORK_ERROR) {
                success = false;
            }
        }
        requests.clear();
        return success;
    }

    public ApiResponse getResponse(String service, boolean remove) {
        return ApiResponseCache.getInstance().get(service, remove);
    }
}
