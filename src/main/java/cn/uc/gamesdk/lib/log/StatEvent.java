package cn.uc.gamesdk.lib.log;

/**
 * 一条统计事件：事件id、类型与结果
 */
public class StatEvent {
    private final int id;
    private final int type;
    private final int result;

    public StatEvent(int id, int type, int result) {
        this.id = id;
        this.type = type;
        this.result = result;
    }

    @Override
    public String toString() {
        return id + "`" + type + "`" + result;
    }
}
