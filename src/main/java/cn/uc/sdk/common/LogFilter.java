package cn.uc.sdk.common;

import cn.uc.gamesdk.lib.log.LogType;

/**
 * 日志保留规则：级别、保留天数、是否另有内部目录
 */
public class LogFilter {
    private final LogType level;
    private final int keepDays;
    private final boolean hasInternal;

    public LogFilter(LogType level, int keepDays, boolean hasInternal) {
        this.level = level;
        this.keepDays = keepDays;
        this.hasInternal = hasInternal;
    }

    public LogType getLevel() {
        return level;
    }

    public int getKeepDays() {
        return keepDays;
    }

    public boolean hasInternalLog() {
        return hasInternal;
    }
}
