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
    public static android.app.Application hostApplication = null;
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
    public static android.app.Application application = null;
    public static String channelId = "";
    public static int gameId = 0;
    public static String appInfo = "";
    public static int apiLimitPeriod = 0;
    public static int apiLimitCount = 0;
    public static int firstTipsDisplayTime = 0;
    public static int tipsInfoTime = 0;
    public static int msgInterval = 0;
    public static int tipsShowBlankPeriod = 0;
    public static boolean systemConfigAvailable = false;
    public static String uiProject = "";
    public static boolean isGuest = false;
    public static boolean loginWidgetStyle = false;
    public static String gameAccountTitle = "";
    public static String gameName = "";
    public static boolean debugMode = false;
    public static String nickname = "";
    public static boolean isRandomPassword = false;
    public static String randomPassword = "";

    /** 恢复被系统回收前保存的状态（sid、ucid、游戏与渠道） */
    public static void restoreState(android.os.Bundle state) {
        if (state == null) {
            return;
        }
        sid = state.getString("sid", sid);
        ucid = state.getInt("ucid", ucid);
        gameId = state.getInt("gameId", gameId);
        channelId = state.getString("channelId", channelId);
        resFlag = state.getString("resFlag", resFlag);
    }
    /** 登录界面：返回键不取消登录 */
    public static boolean keepLoginOnBack = false;
    /** 登录成功后是否需要显示登录引导 */
    public static boolean needLoginGuide = false;
    /** 登录界面的状态记录 */
    public static boolean loginVisible = false;
    public static boolean thirdPartyLoginActive = false;
    public static boolean loginExit = false;
    public static boolean agreementClicked = false;
    public static boolean forgetPasswordClicked = false;
    /** 上次登录的账号及其登录态是否仍有效 */
    public static String lastLoginAccount = "";
    public static boolean lastLoginValid = false;
    /** 当前会话数据，随账号记录保存 */
    public static String sessionData = "";
    /** 请求的公共参数 */
    public static org.json.JSONObject commonParam = null;
    /** 登录界面预填的账号（使用缓存自动登录的账号） */
    public static String defaultAccount = "";
    /** 是否开启连续登录后的密码变更 */
    public static boolean passwordUpdateEnabled = false;
    /** 当前登录账号的登录参数 */
    public static cn.uc.gamesdk.lib.login.LoginCallbackHolder currentParams = null;
    /** 当前登录的账号 */
    public static String currentAccount = "";
    public static String nickName = "";
    public static String serviceTicket = "";
    /** 当前账号记住了密码 */
    public static boolean hasSavedPassword = false;
    public static String savedPassword = "";
    public static boolean needRetryAccount = false;
    /** 游戏处于内测（需激活码） */
    public static boolean alphaTest = false;
    /** 游戏已开服 */
    public static boolean serverOpened = true;
    public static boolean loginResultReady = false;
    public static boolean accountSaveEnabled = true;
    public static boolean autoDecode = false;
    public static boolean autoLoginDisabled = false;
    public static boolean guestLogin = false;
    public static boolean inPrompting = false;
    /** 会话刷新前检查网络用的地址，为空时只看是否联网 */
    public static String networkCheckUrl = "";
    public static boolean passwordUpdateRequired = false;
    public static boolean passwordUpdating = false;
    public static boolean qqLoginPending = false;
    public static String savedAccountUid = "";
    /** 第三方账号渠道名（为空表示UC账号体系） */
    public static String thirdPartyParams = "";
    /** 第三方登录的渠道（登录界面类型300、301使用） */
    public static String loginChannel = "";
    /** 本次注册为一键注册 */
    public static boolean autoRegister = false;
    /** 需要重新登录（注册登录成功后清除） */
    public static boolean needRelogin = false;
    /** 账号的附加信息，注册成功后随账号保存 */
    public static String accountExtra = "";
    /** 页面已发起登录请求 */
    public static boolean loginRequested = false;
    /** 登录时是否使用SDK的登录界面（由登录参数与界面类型决定） */
    public static boolean loginFaceEnabled = true;
    /** 登录附加信息，退出登录时清空 */
    public static String loginExtra = "";
    /** 安装包中的渠道号 */
    public static String packageChannelId = "";
    /** 调试参数：初始化时的rex配置选项 */
    public static String initRexConfigOption = "";
    /** 反馈界面正在显示 */
    public static boolean feedbackShowing = false;

    /** 为true时不响应翻转手机切换悬浮按钮的显示 */
    public static boolean shakeDisabled = false;
    /** 正在用QQ当前账号（非历史记录）登录 */
    public static boolean currentAccountLogin = false;
    /** QQ登录框正在显示 */
    public static boolean qqDialogShowing = false;
}
