package cn.uc.gamesdk.core.store;

import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK页面的打开请求：业务名、hash、参数与url（业务页面的地址由资源项目给出，见UiRexConfig）。
 * 请求按顺序排队，由SDK界面（SdkViewController）取出打开
 */
public class LocalStore {
    private static final String TAG = "LocalStore";

    /** 一次页面打开请求 */
    public static class PageRequest {
        public final String business;
        public final String hash;
        public final String params;
        public final String url;

        PageRequest(String business, String hash, String params, String url) {
            this.business = business;
            this.hash = hash;
            this.params = params;
            this.url = url;
        }
    }

    private static final List<PageRequest> requests = new ArrayList<PageRequest>();

    private static synchronized void request(String business, String hash, String params, String url) {
        SdkLogger.logDebug(TAG, "request", "打开页面: " + business + " " + url);
        requests.add(new PageRequest(business, hash, params, url));
    }

    /** 业务页面的地址：资源项目中该业务的页面，加上hash与参数 */
    public static String getBusinessUrl(String business, String hash, String params) {
        String url = UiRexConfig.getRexUrl(business);
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        if (StringUtil.isNotEmpty(params)) {
            int hashIndex = url.indexOf('#');
            String page = hashIndex < 0 ? url : url.substring(0, hashIndex);
            String pageHash = hashIndex < 0 ? "" : url.substring(hashIndex);
            url = page + (page.contains("?") ? "&" : "?") + params + pageHash;
        }
        return StringUtil.isNotEmpty(hash) ? url + hash : url;
    }

    /** 打开业务页面 */
    public static void save(String business) {
        request(business, "", "", "");
    }

    /** 以给定url打开业务页面 */
    public static void put(String business, String url) {
        request(business, "", "", url);
    }

    public static void openBusiness(String business, String hash, String params, String from) {
        request(business, hash, params, "");
    }

    public static void openBusiness(String business, String hash, String params) {
        request(business, hash, params, getBusinessUrl(business, hash, params));
    }

    public static void openPage(String name) {
        request(name, "", "", "");
    }

    public static void openPage(String name, String url) {
        request(name, "", "", url);
    }

    /** 取出最早的未打开请求，没有时返回null */
    public static synchronized PageRequest poll() {
        return requests.isEmpty() ? null : requests.remove(0);
    }

    /** 以hash与参数打开业务页面（页面的跳转请求） */
    public static void openPageWithHash(String business, String hash, String params) {
        openBusiness(business, hash, params);
    }

    /** 打开账号安全相关页面（修改密码、账号安全模式） */
    public static void openSecurityPage(String from, String business) {
        openBusiness(business, "", StringUtil.isEmpty(from) ? "" : "from=" + from);
    }

    /** 打开原生页面（pageId），记下来源页面 */
    public static void openNativePage(int pageId, String sourceBusiness) {
        request(String.valueOf(pageId), "", StringUtil.isEmpty(sourceBusiness) ? "" : "source=" + sourceBusiness, "");
    }

    /** 打开事件对应的提示页面（如alpha_code内测码、game_not_open游戏未开放） */
    public static void recordEvent(String event) {
        openPage(event);
    }

    /** 要显示登录界面时，以登录类型打开登录页面 */
    public static void saveLoginType(int loginType) {
        request("login", "", "loginType=" + loginType, "");
    }
}
