package cn.uc.gamesdk.lib.prefs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 游戏安装包的信息：版本号，以及AndroidManifest的meta-data中的cid与厂商码（UCGAME_CID、UCGAME_VENDOR）
 */
public class GameInfo {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getCid(Context context) {
        return getMetaData(context, "UCGAME_CID");
    }

    public static String getVendorCode(Context context) {
        return getMetaData(context, "UCGAME_VENDOR");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
