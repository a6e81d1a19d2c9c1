package cn.uc.gamesdk.lib.collection;

import android.util.SparseArray;

import java.util.ArrayDeque;

/**
 * 界面事件附带的数据（键为int），用完recycle放回池中
 */
public class EventData {
    private static final int POOL_SIZE = 8;
    private static final ArrayDeque<EventData> pool = new ArrayDeque<EventData>();
    private final SparseArray<Object> values = new SparseArray<Object>();

    private EventData() {
    }

    public static EventData obtain() {
        synchronized (pool) {
            EventData data = pool.poll();
            return data != null ? data : new EventData();
        }
    }

    public EventData put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(int key, Object defaultValue) {
        return values.get(key, defaultValue);
    }

    public void recycle() {
        values.clear();
        synchronized (pool) {
            if (pool.size() < POOL_SIZE) {
                pool.push(this);
            }
        }
    }
}
