package cn.uc.gamesdk.lib.config;

import cn.uc.gamesdk.lib.collection.EventData;

/**
 * 界面事件的接收方：界面把点击等转成事件码和数据交给它
 */
public interface UiConfig {
    boolean forwardEvent(int eventCode, EventData data);
}
