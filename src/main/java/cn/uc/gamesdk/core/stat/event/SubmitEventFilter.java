package cn.uc.gamesdk.core.stat.event;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 需要提交到服务器的事件ID（系统配置下发的submitEvents）
 */
public class SubmitEventFilter {
    private static final SubmitEventFilter instance = new SubmitEventFilter();
    private final Set<String> submitEvents = Collections.synchronizedSet(new HashSet<String>());

    public static SubmitEventFilter getInstance() {
        return instance;
    }

    public Set<String> getSubmitEvents() {
        return submitEvents;
    }
}
