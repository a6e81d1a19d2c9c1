/*
 * Fetches the game's notice list from the SDK server, caches it for five minutes, and hands the
 * first notice to a caller or shows it in a dialog. getNotice runs on a new background thread and
 * calls the synchronized refreshNotices, which decides whether to refetch and sorts the results by
 * ascending "priority" using binarySearchInsert. Static state is shared across calls: the cached
 * list, the last fetch time and the autoShow flag. The autoShow flag lets only one result ask for
 * a dialog until setAutoShow(true) or clearCache resets it. showNoticeDialog is separate: it posts
 * to the main thread to fill the NoticeManager dialog config and show it.
 */
package cn.uc.gamesdk.core.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.core.bridge.api.ServiceResult;
import cn.uc.gamesdk.core.bridge.service.SdkServerService;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.log.SdkLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告显示控制器。
 */
public class NoticeCtrl {
    private static final String TAG = "GameNoticeCtrl";
    // 公告列表查询服务。
    private static final String NOTICE_LIST_SERVICE = "msg.notice.list";
    // 消息类型为公告的为1
    private static final int MSG_TYPE_NOTICE = 1;
    // 重新获取公告的间隔
    private static final int CACHE_DURATION_MS = 5 * 60 * 1000;

    // 记录最后一次获取公告的时间。
    private static long lastFetchTime = -1;
    // 是否可以弹出对话框。
    private static boolean autoShow = true;
    // 公告列表
    private static ArrayList<JSONObject> notices = new ArrayList<JSONObject>();
    // 主线程的handler。
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    // 使用二分查找算法，向有序数组中插入元素
    private static int binarySearchInsert(ArrayList<Integer> arr, int start,
                                          int end, int target) {
        // Inserts target into the sorted arr within [start, end) and returns its index, so the
        // caller can insert the matching notice at the same position. Example with arr [1,5,9] and
        // target 6: m=1 and 5<6, so it recurses on (2,3); m=2 and 9>6, so it recurses on (2,2),
        // inserts at 2 giving [1,5,6,9], and returns 2.
        int m = (start + end) / 2;
        // An empty range is the insertion point; at start==end, m equals start.
        if (start >= end) {
            arr.add(m, target);
        } else {
            if (arr.get(m) == target) {
                arr.add(m, target);
            } else if (arr.get(m) > target) {
                m = binarySearchInsert(arr, start, m, target);
            } else {
                m = binarySearchInsert(arr, m + 1, end, target);
            }
        }
        return m;
    }

    /**
     * Resetting lastFetchTime to -1 forces the next refreshNotices to refetch, and autoShow
     * becomes true again.
     */
    public static void clearCache() {
        notices.clear();
        lastFetchTime = -1;
        autoShow = true;
    }

    /**
     * 为游戏获取公告。
     *
     * @param callback
     *            公告回调接口。
     */
    public static void getNotice(final Context ctx, final Callback<JSONObject> callback) {
        SdkLogger.logDebug(TAG, "getNotice", "getNotice");
        // The server call blocks, so the work runs on a new thread; the callback is therefore
        // invoked on that background thread, not the UI thread.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // refreshNotices can return true with an empty list (fresh cache but nothing
                // stored), hence the size check.
                if (refreshNotices() && notices.size() > 0) {
                    JSONObject notice = NoticeCtrl.notices.get(0);
                    try {
                        String title = notice.getString("content");
                        String desc = notice.getString("contentDetail");
                        boolean isAuto = notice.optBoolean("isAuto", false);
                        // This local shadows the static field: a dialog is requested only if the
                        // notice is flagged "isAuto" and auto-show has not already been used.
                        boolean autoShow = isAuto && NoticeCtrl.autoShow;
                        if (autoShow) {
                            // Clearing the flag means later calls report showDialog=false until
                            // setAutoShow(true) or clearCache.
                            NoticeCtrl.setAutoShow(false);
                        }
                        JSONObject result = new JSONObject();
                        result.put("title", title);
                        result.put("content", desc);
                        result.put("showDialog", autoShow);
                        // Code -2 is passed on both paths; callers tell success from failure only
                        // by whether the result is null.
                        callback.callback(-2, result);
                        return;
                    } catch (JSONException e) {
                        SdkLogger.logErrorDetail(TAG, "getNotice", "json", "", e,
                                62,
                                "core_4.3.1");
                    }
                }

                // Reached on a failed or empty refresh, or when "content" or "contentDetail" is
                // missing.
                callback.callback(-2, null);
            }
        };
        new Thread(run).start();
    }

    /**
     * 显示公告对话框。
     */
    public static void showNoticeDialog(final Context cx, final String title,
                                        final String content, int delay) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Writes title and content into the config returned by NoticeManager and hides the
                // confirm button before showing.
                NoticeDialogConfig nc = NoticeManager.getInstance().getDialogConfig();
                TextConfig tc = nc.titleConfig;
                tc.text = title;
                tc = nc.contentConfig;
                tc.text = content;
                ButtonConfig bc = nc.btnConfig;
                bc.visibile = false;
                // 显示公告
                NoticeManager.show(cx, nc);
                // 统计。
                SdkLogger.logStatNoUpload("widget_notice_dialog_show", "", "");
            }
        };

        // delay is in milliseconds, and the dialog is built on the main looper as Android UI code
        // requires.
        mainHandler.postDelayed(run, delay);
    }

    /**
     * Set auto show the notice.
     */
    public static void setAutoShow(boolean autoShow) {
        NoticeCtrl.autoShow = autoShow;
    }

    private synchronized static boolean refreshNotices() {
        // Synchronized so concurrent getNotice threads do not fetch at the same time; within the
        // 5-minute window the cached list is reused without a request.
        if (notices == null || System.currentTimeMillis() - lastFetchTime > CACHE_DURATION_MS) {
            SdkLogger.logDebug(TAG, "getGameNotice", "获取公告");
            SdkServerService sdksServer = new SdkServerService();
            JSONObject para = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                data.put("msgType", MSG_TYPE_NOTICE);
                para.put("data", data);
                para.put("service", NOTICE_LIST_SERVICE);
                ServiceResult result = sdksServer.execute("callSdkServer", para, "");
                int status = result.getStatus();
                // The status is compared with the ordinal of Status.OK.
                if (status == ServiceResult.Status.OK.ordinal()) {
                    try {
                        // {{ 有公告
                        JSONObject json = new JSONObject(result.getMessage());
                        JSONObject ds = json.getJSONObject("data");
                        JSONArray msgs = ds.getJSONArray("msgs");
                        if (msgs.length() > 0) {
                            // Holds the priorities in the same order as notices, so the index
                            // returned for a priority is also where its notice goes.
                            ArrayList<Integer> sortList = new ArrayList<Integer>();
                            notices = new ArrayList<JSONObject>();
                            for (int i = 0; i < msgs.length(); i++) {
                                JSONObject notice = msgs.getJSONObject(i);
                                // A notice without "priority" gets Integer.MAX_VALUE and sorts
                                // after every notice that has one.
                                int priority = notice.optInt("priority",
                                        Integer.MAX_VALUE);
                                int index = binarySearchInsert(sortList, 0, sortList.size(),
                                        priority);
                                notices.add(index, notice);
                            }
                            lastFetchTime = System.currentTimeMillis();
                            return true;
                            // }}
                        }
                    } catch (JSONException e) {
                    }
                    // Also reached when "msgs" is empty or the response lacks data.msgs; the
                    // previous notices list is left unchanged.
                    SdkLogger.logDebug(TAG, "getGameNotice", "没有可显示的公告");
                } else {
                    SdkLogger.logWarnMessage(TAG,
                            "getGameNotice", "获取公告失败,status=" + status);
                }
            } catch (JSONException e) {
                // 发生异常。
                SdkLogger.logWarnMessage(TAG,
                        "getGameNotice", "创建JSON数据失败:" + e.getMessage());
            }
            // Stamping the time on failure too means no retry until 5 minutes pass, and false is
            // returned meanwhile.
            lastFetchTime = System.currentTimeMillis();
        } else {
            // Cache still fresh: true is returned even if the list is empty.
            return true;
        }
        return false;
    }
}
