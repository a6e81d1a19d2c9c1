package cn.uc.gamesdk.lib.consts;

/**
 * SDK界面风格：标准、简洁。
 */
public enum UCUIStyle {
    STANDARD, SIMPLE
}
