package cn.uc.gamesdk.lib.login;

/**
 * 一次登录的参数：账号类型、账号/密码或票据、验证码等
 */
public class LoginCallbackHolder {
    private int accountType;
    private String account;
    private String password;
    private boolean remember;
    private int encryptType;
    private int loginMode;
    private String captcha;
    private String smsCode;
    private String ticket;
    private String token;
    private String thirdPartyUid;
    private String openId;
    private String expireTime;
    private boolean autoLogin;
    private int action;
    private int userType;
    private boolean silent;
    private boolean phoneLogin;
    private boolean captchaRequired;
    private int origin;
    private boolean quickLogin;
    private boolean mobileBound;
    private String safeCode;
    private boolean safeCodeLocked;
    private long safeCodeExpire;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getLoginType() {
        return accountType;
    }

    public void setLoginType(int loginType) {
        setAccountType(loginType);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountName() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public void setRememberPassword(boolean remember) {
        setRemember(remember);
    }

    public void setRemembered(boolean remember) {
        setRemember(remember);
    }

    public void setSavePassword(boolean remember) {
        setRemember(remember);
    }

    public void setSaveAccount(boolean remember) {
        setRemember(remember);
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setSecurityType(int encryptType) {
        setEncryptType(encryptType);
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getCaptchaCode() {
        return captcha;
    }

    public void setCaptchaCode(String captcha) {
        setCaptcha(captcha);
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccessToken(String token) {
        setToken(token);
    }

    public String getThirdPartyUid() {
        return thirdPartyUid;
    }

    public void setThirdPartyUid(String thirdPartyUid) {
        this.thirdPartyUid = thirdPartyUid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** 账号的uid即登录账号 */
    public void setUid(String uid) {
        setAccount(uid);
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPhoneLogin(boolean phoneLogin) {
        this.phoneLogin = phoneLogin;
    }

    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    public void setCaptchaRequired(boolean captchaRequired) {
        this.captchaRequired = captchaRequired;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setQuickLogin(boolean quickLogin) {
        this.quickLogin = quickLogin;
    }

    public void setMobileBound(boolean mobileBound) {
        this.mobileBound = mobileBound;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    public void setSafeCodeLocked(boolean safeCodeLocked) {
        this.safeCodeLocked = safeCodeLocked;
    }

    public void setSafeCodeExpire(long safeCodeExpire) {
        this.safeCodeExpire = safeCodeExpire;
    }
}
