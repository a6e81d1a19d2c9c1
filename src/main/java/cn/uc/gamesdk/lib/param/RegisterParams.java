package cn.uc.gamesdk.lib.param;

/**
 * 注册参数（页面的register调用传入）
 */
public class RegisterParams {
    private String account;
    private String nickName;
    private String email;
    private String mobile;
    private String password;
    private boolean randomPassword;
    private String thirdPartyId;
    private String verifyId;
    private String verifyCode;
    private boolean autoRegister;
    private int accountType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRandomPassword(boolean randomPassword) {
        this.randomPassword = randomPassword;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public boolean isAutoRegister() {
        return autoRegister;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAutoRegister(boolean autoRegister) {
        this.autoRegister = autoRegister;
    }
}
