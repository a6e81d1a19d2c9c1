package cn.uc.gamesdk.lib.uiconfig;

import android.view.View;

import cn.uc.gamesdk.lib.uiconfig.item.ViewConfigItem;

/**
 * 可按注解配置的界面：每个控件配置好后回调
 */
public interface ConfigurableView {
    void bindInputView(View view, ViewConfigItem config);

    void onWidgetConfigured(ViewConfigItem config);
}
