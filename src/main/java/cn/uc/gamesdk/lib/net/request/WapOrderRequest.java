package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固定金额wap支付下单请求（pay.page.wap.create）
 */
public class WapOrderRequest extends ApiRequestParams {
    private final JSONObject json = new JSONObject();

    private void set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // 键非空
        }
    }

    public void setAmount(float amount) { set("amount", (double) amount); }
    public void setPayWay(int payWay) { set("payWay", payWay); }
    public void setAccountInfo(String accountInfo) { set("accountInfo", accountInfo); }
    public void setGrade(String grade) { set("grade", grade); }
    public void setRoleId(String roleId) { set("roleId", roleId); }
    public void setRoleName(String roleName) { set("roleName", roleName); }
    public void setCustomInfo(String customInfo) { set("customInfo", customInfo); }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
