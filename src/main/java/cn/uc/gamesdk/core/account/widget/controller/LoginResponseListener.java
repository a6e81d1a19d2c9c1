package cn.uc.gamesdk.core.account.widget.controller;

import cn.uc.gamesdk.lib.net.ApiResponse;

/**
 * 登录界面收到登录接口的响应
 */
public interface LoginResponseListener {
    void onLoginResponse(ApiResponse response);
}
