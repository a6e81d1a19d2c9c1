package cn.uc.gamesdk.core.commander.check;

import cn.uc.gamesdk.lib.info.PaymentInfo;
import cn.uc.gamesdk.lib.log.SdkLogger;

/**
 * 检查游戏传入的支付信息
 */
public class PaymentChecker {
    public static boolean check(PaymentInfo info) {
        if (info.getAmount() < 0) {
            SdkLogger.logWarnMessage("PaymentChecker", "check", "支付金额不能为负数: " + info.getAmount());
            return false;
        }
        return true;
    }
}
