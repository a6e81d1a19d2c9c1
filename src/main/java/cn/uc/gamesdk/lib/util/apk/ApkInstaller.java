package cn.uc.gamesdk.lib.util.apk;

import android.content.Intent;
import android.net.Uri;

import cn.uc.sdk.common.AppContext;

import java.io.File;

/**
 * 调起系统安装器安装下载好的apk
 */
public class ApkInstaller {
    public static void install(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        AppContext.getContext().startActivity(intent);
    }
}
