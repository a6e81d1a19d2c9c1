package cn.uc.gamesdk.core.bridge;

import java.util.LinkedList;

/**
 * 发给页面的javascript队列：页面以 prompt('', 'gap_poll:') 逐条取出执行
 */
public class CallbackServer {
    private final LinkedList<String> javascript = new LinkedList<String>();

    public synchronized void sendJavascript(String statement) {
        javascript.add(statement);
    }

    /** 取出最早的一条，没有时为null */
    public synchronized String getJavascript() {
        return javascript.isEmpty() ? null : javascript.removeFirst();
    }
}
