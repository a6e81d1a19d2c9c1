package cn.uc.gamesdk.lib.menu;

/**
 * 菜单项上的消息气泡，数量由service提供
 */
public class MenuBubble {
    public static final int DEFAULT_BACKGROUND_COLOR = 0xFFFF3B30;
    public static final int DEFAULT_BORDER_COLOR = 0xFFFFFFFF;

    private int backgroundColor;
    private int borderColor;
    private int fontColor;
    private int fontSize;
    private String service;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
