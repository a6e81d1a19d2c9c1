/*
 * Defines the string keys, and a few integer codes, that name recorded events such as auto-login,
 * login and register pages, exit-dialog buttons, captcha actions, jar checks, API calls and tips.
 * It holds only constants with no logic; the values are recorded as they stand, so editing a value
 * changes the event name that is written or sent.
 */
package cn.uc.sdk.common;

/**
 * 定义日志统计事件的Key值
 *
 */
public class StatKeys {

    //---------------------------------autoLogin---------------------------
    public static final String AUTO_LOGIN_DURATION = "autoLogin_duration";
    
    /**
     * One of the three keys in the autoLogin group marked by the header above.
     */
    public static final String AUTO_LOGIN_SUCCESS = "autoLogin_succ";
    
    /**
     * The value is matched as written, including its letter case.
     */
    public static final String AUTO_LOGIN_FAIL = "autoLOGIN_fail";
    
    /**
     * 15分钟内的二次鉴权
     */
    public static final String AUTH_ON_FIFTEEN_MINUTE = "authentication_on_fifteen_minute";
    
    //-----------------------------------------------------------------------
    public static final String NET_RETRY_SUCCESS = "netRetrySucc";
    
    /**
     * Counterpart of NET_RETRY_SUCCESS for a failed retry.
     */
    public static final String NET_RETRY_FAIL = "netRetryFail";
    
    
    /**
     * Mobile-login keys follow the pattern lw.mobi.<event>, with pv and succ suffixes; the lw.uc
     * keys below use the same events under lw.uc.
     */
    public static final String MOBI_INIT_PV = "lw.mobi.init.pv";
    public static final String MOBI_LOGIN = "lw.mobi.login";
    public static final String MOBI_LOGIN_PV = "lw.mobi.login.pv";
    public static final String MOBI_LOGIN_SUCCESS = "lw.mobi.login.succ";
    public static final String MOBI_INIT_LOGIN = "lw.mobi.init.login";

    public static final String UC_INIT_PV = "lw.uc.init.pv";
    public static final String UC_LOGIN = "lw.uc.login";
    public static final String UC_LOGIN_PV = "lw.uc.login.pv";
    public static final String UC_LOGIN_SUCCESS = "lw.uc.login.succ";
    /**
     * Differs from MOBI_INIT_LOGIN only in the uc/mobi segment.
     */
    public static final String UC_INIT_LOGIN = "lw.uc.init.login";
    
    //跳转到登录界面
    public static final String UC_LOGIN_PAGE = "lw.uc.login.page.b";
    //跳转到注册界面
    public static final String REGISTER_PAGE = "lw.uc.register.page.b";
    //跳转到手机登录界面
    public static final String MOBI_LOGIN_PAGE = "lw.mobi.login.page.b";
    //退出提示框显示
    public static final String EXIT_DIALOG_SHOW = "lw.exitdialog.show";
    //退出提示框的退出按钮
    public static final String EXIT_DIALOG_EXIT = "lw.exitdialog.exit.b";
    //退出提示框的继续按钮
    public static final String EXIT_DIALOG_GO = "lw.exitdialog.go.b";
    //退出提示框的进入论坛按钮
    public static final String EXIT_DIALOG_BBS = "lw.exitdialog.bbs.b";
    
    
    //退出提示框的兑换码中心按钮
    public static final String EXIT_DIALOG_CODE_CENTER = "lw.exitdialog.codecenter.b";
    
    //-----------------------------------------------------------------------------------
    public static final String ENTER = "enter";
    public static final String ACTION_A = "A";
    public static final String INIT = "init";
    public static final String ACTION_S = "S";
    public static final String ACTION_C = "C";
    public static final String ACTION_K = "K";
    /**
     * Same value as ENTER, so events recorded under either constant cannot be told apart.
     */
    public static final String ENTER_ACTION = "enter";
    public static final String COST = "cost";
    public static final String CLOSE = "close";
    /**
     * Integer codes rather than strings; ONE and TWO are plain 1 and 2.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    /**
     * 0x0001 equals 1, the same value as ONE; TWO_ALT likewise equals TWO.
     */
    public static final int ONE_ALT = 0x0001;
    
    public static final int TWO_ALT = 0x0002;
    
    
    
    //--------------------------captcha code-------------------------------------------
    //验证码对话框显示、关闭等统计代码
    public static final String CAPTCHA_DIALOG_SHOW    = "captcha_dialog_show";//显示
    public static final String CAPTCHA_REFRESH        = "captcha_refresh"; //点击刷新按钮，请求重新下发验证码图片
    public static final String CAPTCHA_REFRESH_SUCCESS = "captcha_refresh_success";//验证码刷新成功
    public static final String CAPTCHA_DIALOG_CANCEL  = "captcha_dialog_cancel";  //点击关闭按钮
    public static final String CAPTCHA_LOGIN_SUCCESS  = "captcha_login_success";
    public static final String HIDDEN_DIALOG_SUCCESS = "hidden_dialog_sucess";
    
    //----------------------------------------jar check-------------------------------------
    public static final String ST_CHECK_JAR_SUCCESS_FORMAT = "st_check_%s_jar_s";
    /**
     * Format templates with one %s slot; String.format(ST_CHECK_JAR_FAIL_FORMAT, "core") gives
     * "st_check_core_jar_f", and the odex variants insert "odex" after "jar" in the same way.
     */
    public static final String ST_CHECK_JAR_FAIL_FORMAT    = "st_check_%s_jar_f";
    
    public static final String ST_CHECK_JAR_ODEX_SUCCESS_FORMAT = "st_check_%s_jarodex_s";
    public static final String ST_CHECK_JAR_ODEX_FAIL_FORMAT    = "st_check_%s_jarodex_f";


    /**
     * Event names used as they stand, in lower camel case, unlike the dotted lw. keys above.
     */
    public static final String DEX_SDK_INIT   = "dexSDKInit";
    public static final String DEX_LOADING    = "dexLoading";
    public static final String LOGIN          = "login";
    public static final String REGISTER       = "register";
    public static final String PAY            = "pay";
    public static final String GET_UC_ZONE_FRIEND_LIST = "getUCZoneFriendList";
    public static final String IS_UC_VIP = "isUCVip";
    public static final String GET_UC_VIP_INFO = "getUCVipInfo";
    public static final String USER_CENTER =  "userCenter";
    public static final String ALI_CALL_PLUGIN = "aliCallPlugin";
    public static final String ALI_PLUGIN_PROMPT_DOWN = "aliPluginPromptDown";
    public static final String ALI_PLUGIN_DOWN_FINISH = "aliPluginDownFinish";
    public static final String ALI_PLUGIN_DOWN_START = "aliPluginDownStart";

    /**
     * Guest login and activation keys, in the same camel-case style as the API names above.
     */
    public static final String LOGIN_GUEST = "loginGuest";
    public static final String ACTIVATE_GUEST = "activateGuest";
    public static final String U_CHARGE = "uCharge";
    /**全局接口调用失败*/
    public static final String API_CALL_FAIL = "apiCallFail";
    /**Tips调用的统计点*/
    public static final String TIPS_PROMO_TEXT= "tips_promo_t";
    /**
     * The suffix follows the constant name: _t for a TEXT, _b for a BUTTON and _l for the LABEL.
     */
    public static final String TIPS_CLOSE_BUTTON= "tips_close_b";
    public static final String TIPS_LINK_LABEL ="tips_link_l";
    public static final String TIPS_LOGIN_LOADING_TEXT = "tips_login_loading_t";
    public static final String TIPS_LOGIN_LOADING_LOGOUT_BUTTON = "tips_login_loading_logout_b";
    public static final String TIPS_WELCOME_TEXT = "tips_welcome_t";
    public static final String TIPS_WELCOME_LOGOUT_BUTTON = "tips_welcome_logout_b";
    public static final String TIPS_AUTOLOGIN_CANCEL_BUTTON = "tips_autologin_cancel_b";
    
}
