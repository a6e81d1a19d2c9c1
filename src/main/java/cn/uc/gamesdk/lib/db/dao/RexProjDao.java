package cn.uc.gamesdk.lib.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.rex.model.RexProject;
import cn.uc.sdk.common.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已更新到本地的UI资源项目记录（dirName, default, enabled, updateStrategy, size），保存在SharedPreferences中
 */
public class RexProjDao {
    private static final String PREFS_NAME = "ucgamesdk_rexproj";
    private static final String KEY_ROWS = "rows";

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private JSONArray rows() {
        try {
            return new JSONArray(prefs().getString(KEY_ROWS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** 插入记录，返回行号，失败时为-1 */
    public synchronized long insert(RexProject project) {
        JSONArray rows = rows();
        try {
            rows.put(new JSONObject().put("dirName", project.getDirName()).put("default", project.isDefault())
                    .put("enabled", project.isEnabled()).put("updateStrategy", project.getUpdateStrategy())
                    .put("size", project.getSize()));
        } catch (JSONException e) {
            return -1;
        }
        return prefs().edit().putString(KEY_ROWS, rows.toString()).commit() ? rows.length() - 1 : -1;
    }

    public synchronized void delete(RexProject project) {
        JSONArray rows = rows();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (!row.optString("dirName").equals(project.getDirName())) {
                kept.put(row);
            }
        }
        prefs().edit().putString(KEY_ROWS, kept.toString()).commit();
    }

    /**
     * 当前使用的项目：最后插入的可用记录；includeDisabled为true时不可用的记录也算。没有时为null
     */
    public synchronized RexProject getCurrentProject(boolean includeDisabled) {
        JSONArray rows = rows();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            if (includeDisabled || row.optBoolean("enabled")) {
                RexProject project = new RexProject();
                project.setDirName(row.optString("dirName"));
                project.setDefault(row.optBoolean("default"));
                project.setEnabled(row.optBoolean("enabled"));
                project.setUpdateStrategy(row.optInt("updateStrategy"));
                project.setSize(row.optLong("size"));
                return project;
            }
        }
        return null;
    }
}
