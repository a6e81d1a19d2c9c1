package cn.uc.gamesdk.lib.widget;

/**
 * 可恢复到初始显示状态的界面
 */
public interface Resettable {
    void reset();
}
