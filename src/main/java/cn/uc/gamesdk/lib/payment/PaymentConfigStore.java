package cn.uc.gamesdk.lib.payment;

/**
 * 支付配置：当前账号的支付类型（UC账号登录后为0）
 */
public class PaymentConfigStore {
    private static int type = 0;

    public static void setType(int type) {
        PaymentConfigStore.type = type;
    }
}
