package cn.uc.gamesdk.core.view;

/**
 * 界面事件的最小间隔（毫秒），服务器可配置，退出SDK时复位
 */
public class EventIntervalManager {
    private static final int DEFAULT_INTERVAL = 500;
    private static final EventIntervalManager instance = new EventIntervalManager();
    private int interval = DEFAULT_INTERVAL;

    public static EventIntervalManager getInstance() {
        return instance;
    }

    public synchronized void setInterval(int interval) {
        this.interval = interval;
    }

    public synchronized int getInterval() {
        return interval;
    }

    public synchronized void clear() {
        interval = DEFAULT_INTERVAL;
    }
}
