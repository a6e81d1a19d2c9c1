package cn.uc.gamesdk.core.ninegame;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉起九游的参数：页面名、动作与附加参数（游戏ID等）
 */
public class PullUpParams {
    private final String name;
    private final String action;
    private final List<Object> params = new ArrayList<Object>();

    public PullUpParams(String name, String action) {
        this.name = name;
        this.action = action;
    }

    public void addParam(Object param) {
        params.add(param);
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public List<Object> getParams() {
        return params;
    }
}
