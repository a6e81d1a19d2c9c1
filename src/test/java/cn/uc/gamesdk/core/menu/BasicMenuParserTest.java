package cn.uc.gamesdk.core.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.uc.gamesdk.lib.collection.SwitchConfig;
import cn.uc.gamesdk.lib.menu.MenuBubble;
import cn.uc.gamesdk.lib.menu.MenuConfig;
import cn.uc.gamesdk.lib.menu.MenuItem;
import cn.uc.sdk.common.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A menu parser reads its menu file (from the rex project, else assets) into menu items. */
@RunWith(RobolectricTestRunner.class)
public class BasicMenuParserTest {

    static class AssetMenuParser extends BasicMenuParser {
        final String asset;
        String params;

        AssetMenuParser(String asset) {
            this.asset = asset;
        }

        @Override
        protected void parseMenuParams(JSONObject jsonParams) {
            params = jsonParams.optString("menuItems").isEmpty() ? null : "read";
        }

        @Override
        protected String getConfigName() {
            return asset;
        }

        @Override
        protected String getConfigPath() {
            return "conf/menu.json";
        }
    }

    @Test
    public void readsMenuItemsAndHidesTheHideButtonUnlessSwitchedOn() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        MenuConfig menu = new AssetMenuParser("ucgamesdk/config/menu.json").getMenu(RuntimeEnvironment.getApplication());
        assertEquals(1, menu.getMenuItems().size());
        MenuItem item = menu.getMenuItems().get(0);
        assertEquals("个人中心", item.getTitle());
        assertEquals(12, item.getTitleFontSize());
        assertEquals("userCenter", item.getAction().getBusiness());
        assertEquals("msg.count", item.getBubble().getService());
        assertEquals(MenuBubble.DEFAULT_BACKGROUND_COLOR, item.getBubble().getBackgroundColor());

        SwitchConfig.putBoolean("hiddenButtonSwitch", true);
        AssetMenuParser parser = new AssetMenuParser("ucgamesdk/config/menu.json");
        assertEquals("hidden", parser.getMenu(null).getMenuItems().get(1).getAction().getBusiness());
        assertEquals("read", parser.params);
        SwitchConfig.putBoolean("hiddenButtonSwitch", false);

        // 没有菜单文件时没有菜单
        assertNull(new AssetMenuParser("ucgamesdk/config/none.json").getMenu(null));
    }
}
