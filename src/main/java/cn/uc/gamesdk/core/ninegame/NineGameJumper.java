package cn.uc.gamesdk.core.ninegame;

import android.content.Intent;
import android.net.Uri;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.pkg.PackageUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 跳转到九游客户端（页面给出url/action）；没有安装时下载并安装九游
 */
public class NineGameJumper {
    private static final String TAG = "NineGameJumper";
    private final JSONObject params;

    public NineGameJumper(JSONObject params) {
        this.params = params;
    }

    public void jump() {
        if (PackageUtil.isInstalled(NineGameDefaults.PACKAGE_NAME)) {
            String url = params.optString("url", "");
            Intent intent = StringUtil.isNotEmpty(url) ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    : SdkConfig.context.getPackageManager().getLaunchIntentForPackage(NineGameDefaults.PACKAGE_NAME);
            if (intent != null) {
                intent.setPackage(NineGameDefaults.PACKAGE_NAME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SdkConfig.context.startActivity(intent);
                return;
            }
            SdkLogger.logWarnMessage(TAG, "jump", "九游无法打开");
        }
        new NineGameInstaller(params.optInt("tarVer", -1), params.optString("channelId", NineGameDefaults.defaultChannelId),
                params.optBoolean("isShowProgress", true), params.optString("scene", "1")).start();
    }
}
