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
    /** 主线程Handler */
    public static Handler UiHandler = new Handler(Looper.getMainLooper());
    public static Context appContext = null;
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
    /** 当前UI资源标识 */
    public static String resFlag = "";
    public static GameParamInfo gameParams = new GameParamInfo();
    public static PaymentInfo paymentInfo = null;
    public static RoleInfo roleInfo = null;
}
