package cn.uc.gamesdk.lib.menu;

import java.util.List;

/**
 * 菜单：菜单项列表
 */
public class MenuConfig {
    private List<MenuItem> menuItems;

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }
}
