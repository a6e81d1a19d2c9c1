package cn.uc.gamesdk.core.bridge.api;

import cn.uc.gamesdk.core.bridge.BridgeWebView;
import cn.uc.gamesdk.core.bridge.WebBridge;
import cn.uc.gamesdk.core.bridge.service.ServiceResultConverter;
import cn.uc.gamesdk.lib.log.SdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面窗口的服务表：服务名即 cn.uc.gamesdk.core.bridge.service 中的类名，首次调用时创建；
 * exec把页面的调用交给服务，同步动作直接返回结果，异步动作在工作线程执行后把结果发回页面回调
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";
    public static final String SERVICE_PACKAGE = "cn.uc.gamesdk.core.bridge.service.";
    public static final String[] SERVICE_NAMES = {"CommonService", "LoginService", "PayService", "PhoneService",
            "SdkServerService"};

    private final BridgeWebView webView;
    private final WebBridge bridge;
    private final Map<String, String> classNames = new HashMap<String, String>();
    private final Map<String, Service> services = new HashMap<String, Service>();

    public ServiceManager(BridgeWebView webView, WebBridge bridge) {
        this.webView = webView;
        this.bridge = bridge;
    }

    /** 登记SDK的服务 */
    public void init() {
        for (String name : SERVICE_NAMES) {
            classNames.put(name, SERVICE_PACKAGE + name);
        }
    }

    /** 以给定名称登记一个服务 */
    public synchronized void register(String name, Service service) {
        service.setContext(bridge);
        service.setView(webView);
        services.put(name, service);
    }

    private synchronized Service getService(String name) {
        Service service = services.get(name);
        if (service == null && classNames.containsKey(name)) {
            try {
                register(name, (Service) Class.forName(classNames.get(name)).newInstance());
                service = services.get(name);
            } catch (Exception e) {
                SdkLogger.logWarn(TAG, "getService", name, e);
            }
        }
        return service;
    }

    /**
     * 执行页面的调用。同步动作返回其结果；异步动作返回NO_RESULT，结果经回调送回
     */
    public ServiceResult exec(final String serviceName, final String action, final String callbackId,
            String jsonArgs, boolean async) {
        final Service service = getService(serviceName);
        if (service == null) {
            return ServiceResultConverter.toActionNotFoundResult(serviceName, action);
        }
        final JSONObject args;
        try {
            args = jsonArgs == null || jsonArgs.length() == 0 ? new JSONObject() : new JSONObject(jsonArgs);
        } catch (JSONException e) {
            return ServiceResultConverter.toErrorResult(action, e);
        }
        if (service.isSynch(action)) {
            return orNotFound(service.execute(action, args, callbackId), serviceName, action);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceResult result = orNotFound(service.execute(action, args, callbackId), serviceName, action);
                if (result.getStatus() != ServiceResult.Status.NO_RESULT.ordinal()) {
                    bridge.sendJavascript(result.toSuccessCallbackString(callbackId));
                }
            }
        }).start();
        ServiceResult pending = new ServiceResult(ServiceResult.Status.NO_RESULT);
        pending.setKeepCallback(true);
        return pending;
    }

    private static ServiceResult orNotFound(ServiceResult result, String serviceName, String action) {
        return result == null ? ServiceResultConverter.toActionNotFoundResult(serviceName, action) : result;
    }

    public synchronized void onResume(boolean keepTimersRunning) {
        for (Service service : services.values()) {
            service.onResume(keepTimersRunning);
        }
    }

    public synchronized void onDestroy() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
    }
}
