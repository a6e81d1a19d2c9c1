package cn.uc.gamesdk.core.task;

import org.json.JSONArray;

import org.json.JSONObject;

/**
 * 解析任务配置：{"version":...,"tasks":[{...}]}
 */
public class ParsedTaskConfigParser {

    public ParsedTaskConfig parse(JSONObject json) {
        ParsedTaskConfig config = new ParsedTaskConfig(json.optString("version", null));
        JSONArray tasks = json.optJSONArray("tasks");
        for (int i = 0; tasks != null && i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            if (task != null) {
                config.getTasks().add(task);
            }
        }
        return config;
    }
}
