package cn.uc.gamesdk.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.sdk.common.AppContext;

import java.io.File;
import java.util.ArrayList;

/**
 * SDK的账号数据库（SQLite）。每张表一行一条记录：
 * k 记录的键（账号名等），game 游戏id，t 登录时间，data 记录的JSON
 * 存储位置：0 应用数据目录，1 SD卡（应用外部文件目录）上的副本
 */
public class SdkDatabase extends SQLiteOpenHelper {
    public static final String[] TABLES = { "ucid_history", "ucid_game", "mobile_history", "game_account_history",
            "qq_history", "thirdparty_history", "account_type", "login_record" };
    private static final String DB_NAME = "ucgamesdk.db";
    private static final SdkDatabase[] instances = new SdkDatabase[2];
    private static Context openedFor = null;

    private SdkDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    /** @param storage 0 应用数据目录，1 SD卡 */
    public static synchronized SdkDatabase get(int storage) {
        Context context = AppContext.getContext();
        if (openedFor != context) {
            // 换了Context（进程重建）时重新打开
            instances[0] = instances[1] = null;
            openedFor = context;
        }
        if (instances[storage] == null) {
            String name = DB_NAME;
            if (storage == 1) {
                File dir = context.getExternalFilesDir(null);
                name = new File(dir != null ? dir : context.getFilesDir(), DB_NAME).getAbsolutePath();
            }
            instances[storage] = new SdkDatabase(context, name);
        }
        return instances[storage];
    }

    /** 打开（必要时建立）数据库 */
    public boolean init() {
        return getWritableDatabase() != null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (k TEXT NOT NULL, game INTEGER NOT NULL DEFAULT 0,"
                    + " t INTEGER NOT NULL DEFAULT 0, data TEXT, PRIMARY KEY (k, game))");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 写入或替换一条记录 */
    public synchronized boolean put(String table, String key, int gameId, long time, String data) {
        ContentValues values = new ContentValues();
        values.put("k", key == null ? "" : key);
        values.put("game", gameId);
        values.put("t", time);
        values.put("data", data);
        return getWritableDatabase().insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** 键对应的记录（gameId<0时不按游戏区分），没有时为null */
    public synchronized String find(String table, String key, int gameId) {
        ArrayList<String> rows = query(table, key, gameId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** 按登录时间从新到旧的记录；key为null时不按键筛选，gameId<0时不按游戏筛选 */
    public synchronized ArrayList<String> query(String table, String key, int gameId) {
        ArrayList<String> where = new ArrayList<String>();
        StringBuilder sel = new StringBuilder("1=1");
        if (key != null) {
            sel.append(" AND k=?");
            where.add(key);
        }
        if (gameId >= 0) {
            sel.append(" AND game=?");
            where.add(String.valueOf(gameId));
        }
        ArrayList<String> result = new ArrayList<String>();
        Cursor c = getReadableDatabase().query(table, new String[] { "data" }, sel.toString(),
                where.toArray(new String[where.size()]), null, null, "t DESC, rowid ASC");
        try {
            while (c.moveToNext()) {
                result.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** 按列删除（列为k或game），返回删除的条数 */
    public synchronized int delete(String table, String selection, String[] args) {
        return getWritableDatabase().delete(table, selection, args);
    }

    /** 同query，解析为JSON（损坏的记录跳过） */
    public synchronized ArrayList<org.json.JSONObject> rows(String table, String key, int gameId) {
        ArrayList<org.json.JSONObject> result = new ArrayList<org.json.JSONObject>();
        for (String row : query(table, key, gameId)) {
            try {
                result.add(new org.json.JSONObject(row));
            } catch (org.json.JSONException e) {
                // 损坏的记录不返回
            }
        }
        return result;
    }
}
