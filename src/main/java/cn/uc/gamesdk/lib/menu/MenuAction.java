package cn.uc.gamesdk.lib.menu;

/**
 * 菜单项点击后打开的业务页面
 */
public class MenuAction {
    private final String business;
    private final String hash;
    private final String params;
    private final String menuStat;
    private final String url;

    public MenuAction(String business, String hash, String params, String menuStat, String url) {
        this.business = business;
        this.hash = hash;
        this.params = params;
        this.menuStat = menuStat;
        this.url = url;
    }

    public String getBusiness() {
        return business;
    }
}
