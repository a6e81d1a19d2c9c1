package cn.uc.gamesdk.core.updategame;

import cn.uc.gamesdk.lib.api.ApiResponseCache;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONObject;

/**
 * 游戏安装包的更新检查结果：初始化时批量请求的system.game.check的响应
 * {"needUpdate":bool,"updateType":0 可选|1 强制,"updateInfo":说明,"downloadUrl":地址,"patchId":补丁ID,"patchInfo":补丁信息}
 */
public class GameUpdateChecker {
    private static final GameUpdateChecker instance = new GameUpdateChecker();

    public static GameUpdateChecker getInstance() {
        return instance;
    }

    private JSONObject result() {
        ApiResponse response = ApiResponseCache.getInstance().get("system.game.check", false);
        if (response != null && response.isSuccess() && response.getData() instanceof JSONObject) {
            return (JSONObject) response.getData();
        }
        return new JSONObject();
    }

    public boolean needUpdate() {
        return result().optBoolean("needUpdate", false);
    }

    public int getUpdateType() {
        return result().optInt("updateType", 0);
    }

    public String getUpdateInfo() {
        return result().optString("updateInfo", "");
    }

    public String getDownloadUrl() {
        return result().optString("downloadUrl", "");
    }

    public String getPatchId() {
        return result().optString("patchId", "");
    }

    public String getPatchInfo() {
        return result().optString("patchInfo", "");
    }
}
