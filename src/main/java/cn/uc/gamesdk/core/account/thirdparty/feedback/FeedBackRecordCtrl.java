package cn.uc.gamesdk.core.account.thirdparty.feedback;

import android.app.Activity;
import android.app.AlertDialog;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.util.AssetsProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈记录：从服务器取本账号的反馈列表并显示
 */
public class FeedBackRecordCtrl {

    public static void show(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = FeedbackRequests.fetchFeedbackList();
                SdkConfig.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccess()) {
                            AssetsProvider.showToast(response.getMessage());
                            return;
                        }
                        JSONObject data = (JSONObject) response.getData();
                        JSONArray list = data == null ? null : data.optJSONArray("list");
                        int size = list == null ? 0 : list.length();
                        String[] items = new String[size];
                        for (int i = 0; i < size; i++) {
                            JSONObject item = list.optJSONObject(i);
                            items[i] = item.optString("content") + "\n" + item.optString("reply");
                        }
                        new AlertDialog.Builder(activity).setTitle("反馈记录").setItems(items, null)
                                .setPositiveButton("返回", null).show();
                    }
                });
            }
        }).start();
    }
}
