package cn.uc.gamesdk.update.increment;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pack.increment.check 的请求数据
 */
public class IncrementCheckRequest extends ApiRequestParams {
    private String currResource;
    private String currResourceVer;
    private String upResource;

    public void setCurrResource(String currResource) {
        this.currResource = currResource;
    }

    public void setCurrResourceVer(String currResourceVer) {
        this.currResourceVer = currResourceVer;
    }

    public void setUpResource(String upResource) {
        this.upResource = upResource;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("currResource", currResource);
            json.put("currResourceVer", currResourceVer);
            json.put("upResource", upResource);
        } catch (JSONException e) {
            // 键均非空，不会出错
        }
        return json;
    }
}
