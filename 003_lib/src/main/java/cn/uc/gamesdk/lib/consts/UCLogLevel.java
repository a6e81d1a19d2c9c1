package cn.uc.gamesdk.lib.consts;

/**
 * SDK日志级别，序号越大打印越多
 */
public enum UCLogLevel {
    ERROR, WARN, DEBUG
}
