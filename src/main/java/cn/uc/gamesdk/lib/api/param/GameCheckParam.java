package cn.uc.gamesdk.lib.api.param;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * system.game.check 请求的参数：游戏安装包的cid、版本号与厂商码
 */
public class GameCheckParam extends ApiRequestParams {
    private String cid;
    private int version;
    private String vendorCode;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cid", cid).put("version", version).put("vendorCode", vendorCode);
        } catch (JSONException e) {
            // 不会发生
        }
        return json;
    }
}
