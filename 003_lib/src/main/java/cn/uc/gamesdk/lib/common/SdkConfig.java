package cn.uc.gamesdk.lib.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.lib.info.GameParamInfo;
import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.info.role.RoleInfo;

import cn.uc.sdk.common.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDK运行期的全局状态
 */
public class SdkConfig {
    public static Context context = null;
    public static int ucid = 0;
    /** 统计上传时忽略的key前缀（statcost_filter.ini） */
    public static List<String> statcostIgnoreList = new ArrayList<String>();
    /** 统计开始时间，与Logger的时间戳表为同一份 */
    public static Map<String, Long> statStartTimes = AppContext.timestamps;
    /** UI线程的Handler */
    public static android.os.Handler UiHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** 当前使用的资源项目标识（init_rexproj.xml中project的resFlag） */
    public static String resFlag = "";
    /** Application的Context */
    public static Context appContext = null;
    /** 当前登录的账号名 */
    public static String currentUserName = "";
    /** 宿主的Application */
    public static android.app.Application classLoader = null;
    public static boolean initSuccess = false;
    public static boolean loggedIn = false;
    public static boolean loginSucceeded = false;
    public static boolean loginInProgress = false;
    public static boolean welcomeEnabled = false;
    public static boolean userCenterFlag = false;
    public static String sid = "";
    public static long sessionTime = 0;
    public static String pGameId = "";
    public static String account = "";
    public static String accountName = "";
    public static String accountInfo = "";
    public static GameParamInfo gameParams = new GameParamInfo();
    public static PaymentInfo paymentInfo = null;
    public static RoleInfo roleInfo = null;
}
