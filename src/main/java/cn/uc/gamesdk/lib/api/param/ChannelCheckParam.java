package cn.uc.gamesdk.lib.api.param;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * system.channel.check 请求的参数：设备标识
 */
public class ChannelCheckParam extends ApiRequestParams {
    private String imei;
    private String mac;
    private String imsi;
    private String iccid;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("imei", imei).put("mac", mac).put("imsi", imsi).put("iccid", iccid);
        } catch (JSONException e) {
            // 不会发生
        }
        return json;
    }
}
