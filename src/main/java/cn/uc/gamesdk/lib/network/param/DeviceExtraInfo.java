package cn.uc.gamesdk.lib.network.param;

import android.os.Build;

import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.network.NetworkUtil;

/**
 * 请求中附带的设备信息（ex参数）："imei,mac,机型"，withSim为true时再加上imsi
 */
public class DeviceExtraInfo {

    public static String getExtra(boolean withSim) {
        StringBuilder sb = new StringBuilder();
        sb.append(valueOf(NetworkUtil.getImei(AssetsProvider.getContext()))).append(',');
        sb.append(valueOf(NetworkUtil.getMacAddress(AssetsProvider.getContext()))).append(',');
        sb.append(valueOf(Build.MODEL));
        if (withSim) {
            sb.append(',').append(valueOf(NetworkUtil.getImsi(AssetsProvider.getContext())));
        }
        return sb.toString();
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
