package cn.uc.gamesdk.core.download;

/**
 * 下载失败原因及提示
 */
public class ErrorCodes {
    public static final int NETWORK_ERROR = 1;
    public static final int HTTP_ERROR = 2;
    public static final int STORAGE_ERROR = 3;
    /** 任务被取消 */
    public static final int CANCELLED = 30001;
    private static final ErrorCodes instance = new ErrorCodes();

    public static ErrorCodes getInstance() {
        return instance;
    }

    public String getMessage(int errorCode) {
        switch (errorCode) {
        case NETWORK_ERROR:
            return "网络异常，下载失败";
        case HTTP_ERROR:
            return "下载地址无效，下载失败";
        case STORAGE_ERROR:
            return "存储空间不足或不可写，下载失败";
        default:
            return "下载失败";
        }
    }
}
