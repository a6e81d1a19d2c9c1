package cn.uc.gamesdk.core.ninegame;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载九游时的联系方式（系统配置下发的down9GameContactor）
 */
public class Down9ContactorManager {
    private static final Down9ContactorManager instance = new Down9ContactorManager();
    private final List<String> contactors = new ArrayList<String>();

    public static Down9ContactorManager getInstance() {
        return instance;
    }

    public synchronized void clearContactors() {
        contactors.clear();
    }

    public synchronized void addContactor(String contactor) {
        contactors.add(contactor);
    }
}
