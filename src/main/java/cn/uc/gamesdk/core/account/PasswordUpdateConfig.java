package cn.uc.gamesdk.core.account;

/**
 * 随机密码的更新提醒：登录次数达到提醒次数时提醒修改密码，达到强制次数时必须修改；已修改过或关闭时不提醒
 */
public class PasswordUpdateConfig {
    private static boolean disabled = false;
    private static int remindPeriod = 6;
    private static int forcePeriod = 12;
    private static boolean updated = false;

    public static void setDisabled(boolean disable) {
        disabled = disable;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void setRemindPeriod(int count) {
        remindPeriod = count;
    }

    public static void setForcePeriod(int count) {
        forcePeriod = count;
    }

    public static int getRemindLoginCount() {
        return remindPeriod;
    }

    public static int getRemindCount() {
        return getRemindLoginCount();
    }

    public static int getForceLoginCount() {
        return forcePeriod;
    }

    public static int getForceCount() {
        return getForceLoginCount();
    }

    /** 随机密码已修改过 */
    public static void setUpdated(boolean changed) {
        updated = changed;
    }

    public static boolean hasUpdated() {
        return updated;
    }

    public static boolean isPasswordChanged() {
        return hasUpdated();
    }
}
