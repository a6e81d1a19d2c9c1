package cn.uc.gamesdk.lib.net.request;

import cn.uc.gamesdk.lib.api.params.ApiRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号票据登录（ucid.user.ticketLogin）的请求
 */
public class TicketLoginRequest extends ApiRequestParams {
    private String mobile;
    private String ticket;
    private String captcha;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("ticket", ticket);
            json.put("captcha", captcha);
        } catch (JSONException e) {
            // 键非空，不会发生
        }
        return json;
    }
}
