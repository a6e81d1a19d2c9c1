package cn.uc.gamesdk.lib.menu;

/**
 * 菜单项：图标、标题、颜色、点击行为和消息气泡
 */
public class MenuItem {
    private String defaultIcon;
    private int marginLeft;
    private int marginRight;
    private String title;
    private int titleFontSize;
    private int defaultFontColor;
    private int selectedFontColor;
    private String selectedBackgroundIcon;
    private String selectedIcon;
    private MenuAction action;
    private MenuBubble bubble;

    public void setDefaultIcon(String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setDefaultFontColor(int defaultFontColor) {
        this.defaultFontColor = defaultFontColor;
    }

    public void setSelectedFontColor(int selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
    }

    public void setSelectedBackgroundIcon(String selectedBackgroundIcon) {
        this.selectedBackgroundIcon = selectedBackgroundIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public MenuAction getAction() {
        return action;
    }

    public void setAction(MenuAction action) {
        this.action = action;
    }

    public MenuBubble getBubble() {
        return bubble;
    }

    public void setBubble(MenuBubble bubble) {
        this.bubble = bubble;
    }
}
