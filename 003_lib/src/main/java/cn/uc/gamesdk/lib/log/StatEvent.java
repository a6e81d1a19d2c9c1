package cn.uc.gamesdk.lib.log;

/**
 * 带类型和值的统计点
 */
public class StatEvent {
    final int pointId;
    final int type;
    final int value;

    public StatEvent(int pointId, int type, int value) {
        this.pointId = pointId;
        this.type = type;
        this.value = value;
    }
}
