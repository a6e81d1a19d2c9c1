package cn.uc.gamesdk.lib.uiconfig;

import android.view.View;
import android.widget.Button;

import cn.uc.gamesdk.account.ui.drawable.ButtonDrawableFactory;
import cn.uc.gamesdk.common.layout.UiLayoutConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.item.ViewConfigItem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 把新UI view上@ViewConfig注解的配置应用到它的各个子view
 */
public class UiConfigApplier {
	private static final String TAG = "UiConfigApplier";

	public static boolean isApplicable(View view) {
		return view instanceof ConfigurableView && view.getClass().isAnnotationPresent(ViewConfig.class);
	}

	public static void apply(View view, UiLayoutConfig layoutConfig, ButtonDrawableFactory buttons) {
		ConfigurableView target = (ConfigurableView) view;
		Map<String, ViewConfig> overrides = new HashMap<String, ViewConfig>();
		for (Class<?> c = view.getClass(); c != null && View.class.isAssignableFrom(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewConfig config = field.getAnnotation(ViewConfig.class);
				if (config == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(view);
					ViewConfigItem item = new ViewConfigItem(config.name(), config);
					if (value instanceof View) {
						View child = (View) value;
						layoutConfig.applySize(child, config);
						if (overrides.containsKey(config.name())) {
							layoutConfig.applySize(child, overrides.get(config.name()));
						}
						if (child instanceof Button && child.getBackground() == null) {
							child.setBackgroundDrawable(buttons.getDrawable(ButtonDrawableFactory.ButtonColor.ORANGE));
						}
						target.bindInputView(child, item);
					} else if (!overrides.containsKey(config.name())) {
						overrides.put(config.name(), config);
					}
					target.onWidgetConfigured(item);
				} catch (IllegalAccessException e) {
					SdkLogger.logWarnMessage(TAG, "apply", field.getName() + ":" + e.getMessage());
				}
			}
		}
	}
}
