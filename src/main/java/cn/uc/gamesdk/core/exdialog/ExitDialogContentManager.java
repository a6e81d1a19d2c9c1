package cn.uc.gamesdk.core.exdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.uc.gamesdk.lib.common.Callback;

/**
 * 退出对话框：显示退出框内容（ExContentLayoutFactory），退出回调true，继续游戏回调false
 */
public class ExitDialogContentManager {
    public static void showDialog(Activity activity, final Callback<Boolean> callback) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                .setView(ExContentLayoutFactory.getExContentView(activity)).setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callback(-2, true);
                    }
                }).setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.callback(-2, false);
                    }
                }).show();
    }

    /** 系统配置下发的退出框内容（exitDialogContents）即退出框内容的配置，没有下发时为null（用默认配置） */
    public static synchronized void setContents(org.json.JSONArray items) {
        ExContentLayoutFactory.configArray = items;
    }
}
