package cn.uc.gamesdk.lib.login;

/**
 * 账号类型的名字（用于日志）
 */
public class LoginTypes {
    public static String nameOf(int accountType) {
        switch (accountType) {
        case 0:
            return "uc";
        case 1:
            return "game";
        case 3:
            return "mobile";
        case 301:
            return "qq";
        case 302:
            return "alipay";
        case 303:
            return "taobao";
        case 701:
            return "4399";
        case 702:
            return "yunos";
        default:
            return accountType > 500 && accountType < 700 ? "thirdparty" : String.valueOf(accountType);
        }
    }
}
