package cn.uc.gamesdk.lib.log;

/**
 * 日志类型
 */
public enum LogType {
    DEBUG, INFO, WARN, ERROR, UPDATE, STAT, DOWNLOAD_MODULE_STAT, NEW_STAT, NEW_ERR, ACTION
}
