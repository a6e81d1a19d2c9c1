package cn.uc.gamesdk.core.store;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * SDK页面的打开请求：业务名、hash、参数与url（业务页面的地址由资源项目给出，见UiRexConfig）。
 * 请求SDK界面（SdkViewController）并在其中显示页面
 */
public class LocalStore {
    private static final String TAG = "LocalStore";

    private static void request(String business, String hash, String params, String url) {
        SdkLogger.logDebug(TAG, "request", "打开页面: " + business + " " + url);
        Bundle bundle = new Bundle();
        bundle.putInt("activity_work_type", getWorkType(business));
        bundle.putString("url", StringUtil.isNotEmpty(url) ? url : getBusinessUrl(business, hash, params));
        bundle.putString("business", business);
        show(bundle);
    }

    /** 支付类页面为浮动页面窗口（8），注册页为注册窗口（6），其他为普通页面窗口（1） */
    private static int getWorkType(String business) {
        if ("pay".equals(business) || "uCharge".equals(business)) {
            return 8;
        }
        return "register".equals(business) ? 6 : 1;
    }

    /** 请求SDK界面，在界面线程上显示 */
    private static void show(final Bundle bundle) {
        bundle.putString("from", "core");
        SdkViewController.getInstance().requestActivity(new Callback<Activity>() {
            @Override
            public void callback(Integer code, Activity activity) {
                SdkConfig.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SdkViewController.getInstance().show(bundle);
                    }
                });
            }
        });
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
        openBusiness(business, hash, params);
    }

    public static void openBusiness(String business, String hash, String params) {
        request(business, hash, params, "");
    }

    public static void openPage(String name) {
        request(name, "", "", "");
    }

    public static void openPage(String name, String url) {
        request(name, "", "", url);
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

    /** 要显示登录界面时，以登录类型显示登录界面 */
    public static void saveLoginType(int loginType) {
        Bundle bundle = new Bundle();
        bundle.putInt("activity_work_type", 5);
        bundle.putInt("login_view_type", loginType);
        LoginWidgetManager.setPaused(false);
        show(bundle);
    }
}
