package cn.uc.gamesdk.core.account;

/**
 * 登录流程中的错误：错误码与提示
 */
public class LoginException extends Exception {
    private final int code;

    public LoginException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
