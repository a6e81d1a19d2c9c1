package cn.uc.gamesdk.lib.api;

import cn.uc.gamesdk.lib.net.ApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量请求得到的响应，按服务名保存，供之后的调用方取用
 */
public class ApiResponseCache {
    private static final ApiResponseCache instance = new ApiResponseCache();
    private final Map<String, ApiResponse> responses = new HashMap<String, ApiResponse>();

    public static ApiResponseCache getInstance() {
        return instance;
    }

    public synchronized void put(String service, ApiResponse response) {
        responses.put(service, response);
    }

    /**
     * @param remove 取出后是否从缓存中删除
     */
    public synchronized ApiResponse get(String service, boolean remove) {
        return remove ? responses.remove(service) : responses.get(service);
    }

    public synchronized void clear() {
        responses.clear();
    }
}
