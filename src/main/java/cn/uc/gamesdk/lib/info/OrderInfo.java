package cn.uc.gamesdk.lib.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单结果，回调给游戏
 */
public class OrderInfo {
    private String orderId = "";
    private float orderAmount;
    private int payWay;
    private String payWayName = "";
    private int payType;
    private String payTypeName = "";

    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setOrderAmount(float orderAmount) { this.orderAmount = orderAmount; }
    public void setPayWay(int payWay) { this.payWay = payWay; }
    public int getPayWay() { return payWay; }
    public void setPayWayName(String payWayName) { this.payWayName = payWayName; }
    public String getPayWayName() { return payWayName; }
    public void setPayType(int payType) { this.payType = payType; }
    public void setPayTypeName(String payTypeName) { this.payTypeName = payTypeName; }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("orderAmount", orderAmount);
            json.put("payWay", payWay);
            json.put("payWayName", payWayName);
            json.put("payType", payType);
            json.put("payTypeName", payTypeName);
        } catch (JSONException e) {
            // 键均非空
        }
        return json;
    }
}
