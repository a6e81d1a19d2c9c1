package cn.uc.gamesdk.lib.consts;

/**
 * SDK日志级别，序号越大打印越多
 */
public enum UCLogLevel {
    ERROR, WARN, DEBUG;

    /** 按序号取级别，超出范围时取最近的一端 */
    public static UCLogLevel fromValue(int value) {
        return values()[Math.max(0, Math.min(value, values().length - 1))];
    }
}
