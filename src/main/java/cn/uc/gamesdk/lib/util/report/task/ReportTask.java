package cn.uc.gamesdk.lib.util.report.task;

import cn.uc.gamesdk.lib.log.LogUploader;

/**
 * 登录后在后台线程上传日志
 */
public class ReportTask {
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUploader.startUpload();
            }
        }, "ReportTask").start();
    }
}
