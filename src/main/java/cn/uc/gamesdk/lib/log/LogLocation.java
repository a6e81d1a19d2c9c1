package cn.uc.gamesdk.lib.log;

/**
 * 日志存放位置：内部目录或SD卡
 */
public enum LogLocation {
    INTERNAL, SDCARD
}
