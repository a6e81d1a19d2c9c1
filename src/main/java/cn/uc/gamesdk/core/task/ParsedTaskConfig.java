package cn.uc.gamesdk.core.task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统配置下发的任务配置：版本与任务列表
 */
public class ParsedTaskConfig {
    public static final String CONFIG_KEY = "taskConfig";
    private final String version;
    private final List<JSONObject> tasks = new ArrayList<JSONObject>();

    public ParsedTaskConfig(String version) {
        this.version = version;
    }

    public boolean isValid() {
        return version != null && version.length() > 0;
    }

    public List<JSONObject> getTasks() {
        return tasks;
    }

    public String getVersion() {
        return version;
    }
}
