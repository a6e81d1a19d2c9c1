package cn.uc.gamesdk.core.message;

import java.util.HashMap;
import java.util.Map;

/**
 * 气泡消息各业务的状态（如has_read）；登录成功后清空，重新拉取
 */
public class BubbleMessageStore {
    private static final Map<String, String> states = new HashMap<String, String>();

    public static synchronized void refresh() {
        states.clear();
    }

    public static synchronized void updateState(String state, String[] businesses) {
        for (String business : businesses) {
            states.put(business, state);
        }
    }

    /** 业务的状态，没有时为null */
    public static synchronized String getState(String business) {
        return states.get(business);
    }
}
