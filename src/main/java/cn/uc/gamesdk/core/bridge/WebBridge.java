/*
 * Hosts a WebView inside an SDK window. It builds the layout: web view, error overlay, thin
 * progress bar and a hidden input box. Pages load through loadUrl or postUrl, and their URLs go on
 * a stack kept beside the WebView's own history. Loads of non-null URLs run on the main thread and
 * create the UI first if it is missing. A state field moves from init to running on the first
 * onResume, and to finished on finish or a back-key exit; most callbacks check it before touching
 * the view. Static state (a weak reference to the last web view and a clear-on-create flag) lets
 * cache clearing reach a view that may not exist yet.
 */
package cn.uc.gamesdk.core.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.bridge.api.BridgeInterface;
import cn.uc.gamesdk.core.bridge.api.ServiceManager;
import cn.uc.gamesdk.core.bridge.assist.TrustDomain;
import cn.uc.gamesdk.core.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.core.download.DownloadCallback;
import cn.uc.gamesdk.core.download.DownloadConfig;
import cn.uc.gamesdk.core.download.DownloadTask;
import cn.uc.gamesdk.core.download.ErrorCodes;
import cn.uc.gamesdk.core.ui.BaseWindow;
import cn.uc.gamesdk.core.ui.WindowLayout;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.ReflectUtil;
import cn.uc.gamesdk.lib.util.WebViewHelper;
import cn.uc.gamesdk.lib.util.apk.ApkInstaller;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 含有webview、可以打开网页的界面
 * <p/>
 * 两个知识点：
 * WebChromeClient：其作用是辅助WebView处理Javascript的对话框,网站图标,网站标题等等。
 * WebViewClient：其作用是处理各种通知,请求事件。
 */
public class WebBridge extends BaseWindow implements BridgeInterface {

    /**
     * Prefix that loadUrlIntoView treats as script to run in the current page rather than as a
     * navigation; also used to build the events sent on back and on destroy.
     */
    private static final String JAVASCRIPT_PREFIX = "javascript:";

    public static final String CLASS_NAME = "WebBridge";
    /**
     * 下次创建webview时清理其缓存
     */
    private static boolean clearCacheOnCreate = false;
    /**
     * Weak, so this static field does not keep a destroyed web view alive; it is reset in every
     * setupWebview, so it points at the most recently created view across all instances.
     */
    private static WeakReference<WebView> webViewRef; // 静态,存储webview的引用

    /**
     * 加载中的提示内容
     */
    public static final String LOADING_TIP_CONTENT = "正在加载";


    /**
     * 与Handler相关的参数
     */
    public static final int PROGRESS_UPDATE = 0x00;

    /**
     * Picks the chrome client in setupWebview and is passed on to BridgeWebView; fixed at
     * construction and true by default.
     */
    protected final boolean videoFullscreen;
    protected BridgeWebView webView;

    protected WebViewClient webViewClient;
    /**
     * webview的chrome client对象
     */
    private BridgeChromeClient chromeClient;
    /**
     * Created once in initWebUI from the web view; gets onResume and onDestroy from this window.
     */
    protected ServiceManager serviceManager;
    /**
     * Created once in initWebUI; sendJavascript drops statements while it is null.
     */
    public CallbackServer callbackServer;

    /**
     * Static, so one background timer thread serves every instance, and the tasks it runs execute
     * off the main thread.
     */
    private static final Timer historyTimer = new Timer();
    protected int scrollPosition = 0;
    /**
     * 超时时长设置
     */
    protected int timeoutMillis = 1000 * 40;


    /**
     * 为true时，onPause/onResume不暂停和恢复webview的timer
     */
    protected boolean keepTimersRunning = true;


    // webview是否支持回退历史
    private boolean backHistoryEnabled = true;

    // 返回键是否可以退出
    private boolean keyboardBackExitEnabled = true;


    /**
     * 是否把返回按钮交给js处理，默认不使用
     */
    private boolean backButtonBound = false;

    // 与URL相关的对象
    public Stack<String> urls = new Stack<String>();
    /**
     * Last non-script URL loaded through loadUrlIntoView, with its appended parameters; postUrl
     * does not update it. getCurrentDomain reads it and clearBridgeHistory pushes it back onto the
     * stack.
     */
    public String currentUrl = null;

    /**
     * 加载某个页面时，进度条显示进度
     */
    private BridgeProgressBar progressBar = null;

    private WebErrorView errorView;
    /**
     * Pending delayed hide of the error view, kept so showErrorView can cancel it when a new error
     * arrives before it fires.
     */
    private Runnable hideErrorRunnable;

    /**
     * Zero-size input box pinned to the bottom of the container and hidden until showKeyboard,
     * which uses it to collect soft-keyboard input for the page.
     */
    private EditText inputEditText = null;

    protected static int STATE_INIT = 0;
    protected static int STATE_RUNNING = 1;
    protected static int STATE_FINISHED = 2;

    /**
     * INIT until the first onResume, RUNNING after it, FINISHED after finish or a back-key exit.
     * Once FINISHED, pause, error display and back handling leave the web view alone.
     */
    protected int state = STATE_INIT;

    /**
     * Built without a looper argument, so it delivers on the thread that constructs this window. A
     * PROGRESS_UPDATE forwards its value to the progress bar only if the bar exists.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_UPDATE:
                    // msg.obj must be an Integer; a missing value fails here on unboxing.
                    int progress = (Integer) msg.obj;
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public WebBridge(Activity activity) {
        // Full-screen video support is on by default.
        this(activity, true);
    }

    public WebBridge(Activity activity, boolean videoFullscreen) {
        super(activity);
        this.videoFullscreen = videoFullscreen;
        viewType = 1;
    }

    /**
     * 按SdkViewController传来的参数（url、title）建立页面窗口并加载页面
     */
    public WebBridge(Activity activity, Bundle bundle) {
        // The UI is built even when the bundle has no URL, so the window still shows an empty web
        // view; when a URL is present, the load below finds the web view already created.
        this(activity);
        title = bundle.getString("title", "");
        String url = bundle.getString("url");
        initWebUI(url);
        if (!StringUtil.isEmpty(url)) {
            loadUrl(url);
        }
    }




    /**
     * Deletes entries under the app cache directory that are older than daysOld days; see
     * clearCacheFolder.
     */
    public static void clearCache(Context context, int daysOld) {
        File cacheDir = context.getCacheDir();
        clearCacheFolder(cacheDir, daysOld);
    }

    /**
     * 删除超过指定天数的缓存
     */
    static int clearCacheFolder(File dir, int daysOld) {
        // Number of deleted entries, summed over the recursion into subdirectories.
        int deletedFiles = 0;
        long days = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            // Children are cleared first, so a directory whose contents were all
                            // removed can be deleted itself if it is old enough. File.delete fails
                            // on a directory that still has entries, and that directory is then
                            // simply not counted.
                            deletedFiles += clearCacheFolder(file, daysOld);
                        }
                        // Cutoff time in ms. For daysOld = 3 it is now − 3·86,400,000 = now −
                        // 259,200,000. The long cast keeps large day counts from overflowing int.
                        // With daysOld = 0 the cutoff is now, so nearly every entry qualifies.
                        days = (new Date()).getTime() - (long) daysOld * 24L * 60L * 60L * 1000L;
                        if (file.lastModified() < days) {
                            if (file.delete()) {
                                deletedFiles++;
                            }
                        }
                    }
                }
            } catch (Exception e) {

                // Any exception stops the walk of this directory; the count so far is still
                // returned.
                Log.e(CLASS_NAME, String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }

    /**
     * 全局清理webview缓存
     */
    public static void clearWebviewCache(Context context) {
        // Uses the application context so the deletions do not depend on the calling activity.
        context = context.getApplicationContext();
        // daysOld 0 removes everything in the cache directory modified before now; then the two
        // web view databases are deleted.
        clearCache(context, 0);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * Full-size params shared by the web view and the error view. Both sit below the title bar
     * when there is one, so they cover the same area.
     */
    private RelativeLayout.LayoutParams createWebviewLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        // 有标题栏时，把webview放到标题栏的下面
        if (titleBar != null) {
            layoutParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        }

        return layoutParams;
    }

    /**
     * A delay above 0 schedules one hide after the delay and stores the runnable so showErrorView
     * can cancel it; 0 or less swaps the views at once. Example: the error view's click handler
     * reloads and passes 100, so the error screen stays up 100 ms before the web view shows again.
     */
    private void hideErrorViewDelay(long delay) {
        if (delay > 0) {
            hideErrorRunnable = new Runnable() {
                @Override
                public void run() {
                    hideErrorViewDelay(0);
                    hideErrorRunnable = null;
                }
            };
            errorView.postDelayed(hideErrorRunnable, delay);
        } else {
            webView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 把url加载到webview中，javascript:开头的url直接执行
     */
    private void loadUrlIntoView(final String url) {


        // A null URL closes the window only when nothing has been loaded yet (empty URL stack);
        // otherwise the current page stays. The toast shows in both cases, and the stack check
        // runs on the UI thread.
        if (url == null) {
            final WebBridge self = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (self.urls.size() == 0) {
                        self.finish();
                    }
                }
            });
            AssetsProvider.showToast("网址为空");
        } else {

            // Parameters are appended to every URL before loading, script URLs included.
            final String tmpUrl = UrlWithParams.getInstance().appendParamsForUrl(url);

            // Script URLs run in the current page. They neither change currentUrl nor go on the
            // URL stack, and nothing happens if the web view does not exist yet.
            if (tmpUrl.startsWith("javascript:")) {
                SdkLogger.logInfo("WebBridge", "loadUrlIntoView", "WebBridge.loadUr = " + tmpUrl);
                final WebBridge self = this;
                self.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (self.webView != null) {
                            self.webView.loadUrl(tmpUrl);
                        }
                    }
                });
            } else {

                currentUrl = tmpUrl;

                if (!url.startsWith("javascript:")) { // javascript则不记录加载日志
                    SdkLogger.logInfo("WebBridge", "loadUrlIntoView", String.format("WebBridge: url=%s", tmpUrl));
                }

                final WebBridge self = this;

                // Creates the UI on the first load, then pushes the URL before loading so the
                // stack matches the requested page; load exceptions are only printed.
                Runnable webRunnable = new Runnable() {
                    // 运行在主线程中
                    @Override
                    public void run() {

                        if (self.webView == null) {
                            self.initWebUI(tmpUrl);
                        }
                        SdkLogger.logInfo("WebBridge", "initWebUI", "finished");

                        self.urls.push(tmpUrl);

                        try {
                            self.webView.loadUrl(tmpUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // On the main thread it runs inline, so the load starts before this method
                // returns; from other threads it is posted and happens later.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    self.runOnUiThread(webRunnable);
                } else {
                    webRunnable.run();
                }
            }
        }
    }

    private void setupWebview() {
        // The videoFullscreen flag picks the chrome client; backHistory later lets that client
        // consume the back key first.
        chromeClient = videoFullscreen ? new BridgeChromeClientForVideoFullscreen(this) : new BridgeChromeClient7(this);
        // API level 11 and above gets a separate web view client class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webViewClient = new BridgeWebViewClient11(this);
        } else {
            webViewClient = new BridgeWebViewClient(this);
        }
        webView = new BridgeWebView(this, chromeClient, webViewClient, videoFullscreen);
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads start only for URLs that pass the trust-domain check with its download
                // flag; any other URL only shows a toast.
                if (isDownUrlWhiteListed(url)) {
                    // File name derived from the URL, the Content-Disposition header and the MIME
                    // type.
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    DownloadTask task = new DownloadTask();
                    task.setCallback(new DownloadCallback() {

                        @Override
                        public void onFail(long downId, int reason) {
                            AssetsProvider.showToast(ErrorCodes.getInstance().getMessage(reason));
                        }

                        @Override
                        public void onStart(long downId) {
                            AssetsProvider.showToast("开始下载...");
                        }

                        /**
                         * 下载成功后交给安装处理
                         *
                         * @param downId
                         * @param uriStr
                         */
                        @Override
                        public void onSuccess(long downId, String uriStr) {
                            // On success the file URI goes straight to the installer; on failure
                            // the message mapped from the reason code is shown.
                            ApkInstaller.install(uriStr);
                        }

                    });
                    task.start(url, DownloadConfig.DOWNLOAD_DIR, filename);
                } else {
                    AssetsProvider.showToast("该下载链接未授权");
                }
            }

        });

        // Lets the static toClearWebviewRAMCacheOnce reach this view.
        webViewRef = new WeakReference<>(webView);

        /**
         * 创建webview时按需清理其缓存
         */
        if (clearCacheOnCreate) {
            // A request made before any view existed is served here once; false clears only the
            // in-memory cache, not disk files.
            webView.clearCache(false);
            clearCacheOnCreate = false;
        }
    }

    /**
     * Hides the web view behind the error view and positions the image, offset by the top bar
     * height in pixels. It also cancels any pending delayed hide, so an earlier retry cannot
     * uncover the failed page.
     */
    private void showErrorView() {
        webView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        errorView.centerImageOnScreen(DimenUtil.dipToPx(this.topBarHeightDip));
        if (hideErrorRunnable != null) {
            errorView.removeCallbacks(hideErrorRunnable);
            hideErrorRunnable = null;
        }

    }

    /**
     * 在主线程中运行,清空webview的内存缓存
     */
    public static void toClearWebviewRAMCacheOnce() {
        // Runs on the UI handler. Only when no view was ever created is the flag set for
        // setupWebview. If a view was created but has since been collected, nothing is cleared and
        // no flag is set.
        SdkConfig.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webViewRef != null) {
                    WebView ramWebView = webViewRef.get();
                    if (ramWebView != null) {
                        ramWebView.clearCache(false);
                    }

                } else {
                    // webview还没有创建，置标志位，等待创建时处理
                    clearCacheOnCreate = true;
                }
            }
        });
    }

    /**
     * 转义js单引号字符串中的特殊字符
     */
    private static String escapeJsString(String value) {
        // Backslashes are doubled before quotes are escaped, so the escape characters added for
        // quotes are not doubled again. For example, a'b\c becomes a\'b\\c, which fits inside a
        // single-quoted JS literal.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 处理webview的后退事件
     *
     * @return 是否处理了后退事件
     */
    @Override
    public boolean backHistory() {

        boolean isHandled = false;
        // 是否响应后退事件，默认是有效的
        if (backHistoryEnabled && webView != null) {

            // After finishing, back goes to the base window without touching the page.
            if (isFinishing() || state == STATE_FINISHED) {

                isHandled = super.backHistory();
            } else {

                if (chromeClient != null) {
                    // 全屏回退消耗了事件，则结束后退事件
                    if (chromeClient.onBackPressed()) {
                        return true;
                    }
                }

                if (webView.canGoBack()) {
                    // 通知javascript，进行历史后退操作
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    // Reads the entry before the current one, which is the page goBack will show,
                    // so the page can be told where it is going before navigation starts.
                    WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);
                    // The script load is issued before goBack; errors inside the page script are
                    // caught and logged to its console.
                    webView.loadUrl(JAVASCRIPT_PREFIX
                            + "try{"
                            + "bridge.fireDocumentEvent('bridgebackhistory', {"
                            + "'historyToBack' : '" + escapeJsString(webHistoryItem.getUrl()) + "' }"
                            + "); }catch(e){console.log(e);};"
                    );
                    webView.goBack();
                    isHandled = true;
                }

                if (isHandled) {
                    // 延时更新webview的状态
                    historyTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            onUpdateWebviewHistory();
                        }

                    }, 100);
                } else {
                    // No web history left, so the base window decides.
                    isHandled = super.backHistory();
                }
            }
        } else {
            SdkLogger.logInfo("WebBridge", "backHistory", "Webbridge 返回历史没有生效");
            isHandled = super.backHistory();
        }
        return isHandled;

    }


    /**
     * 绑定返回按钮
     */
    @Override
    public void bindBackButton(boolean override) {
        // When true, onKeyDown sends a 'backbutton' document event to the page instead of going
        // back.
        this.backButtonBound = override;
    }

    /**
     * 清空历史记录
     */
    @Override
    public void clearBridgeHistory() {
        // Empties both histories, then puts back only the current URL, so the stack holds just the
        // page still shown; any exception here is ignored.
        try {
            this.urls.clear();
            this.webView.clearHistory();
            this.onUpdateWebviewHistory();
            if ((currentUrl != null)) {
                this.urls.push(this.currentUrl);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 释放当前webview的资源
     */
    public void clearWebview() {
        // webView is set to null even when there was none, so the next loadUrl or postUrl builds a
        // new one through initWebUI.
        if (webView != null) {
            this.destoryBridgeRes();
        }
        webView = null;
    }

    /**
     * 左按钮被单击
     */
    @Override
    protected void clickLeftBtnAction() {
        super.clickLeftBtnAction();
    }

    /**
     * 右按钮被单击，不做处理
     */
    @Override
    protected void clickRightBtnAction() {

    }


    /**
     * Order matters: loading stops, the page gets its destroy event while still loaded, then
     * about:blank replaces it. Services are destroyed even when there is no web view.
     */
    public void destoryBridgeRes() {
        if (webView != null) {
            // webview停止加载网页
            webView.stopLoading();
            webView.loadUrl(JAVASCRIPT_PREFIX + "try{bridge.require('bridge/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
            webView.loadUrl("about:blank");
        }
        // 销毁service
        if (serviceManager != null) {
            serviceManager.onDestroy();
        }
    }

    /**
     * 置为结束状态并销毁，只执行一次
     */
    @Override
    public synchronized void finish() {
        // The state check together with synchronized makes onDestroy run only once, even if finish
        // is called repeatedly or from several threads.
        if (state != STATE_FINISHED) {
            try {
                this.state = STATE_FINISHED;
            }catch (Exception e){
                SdkLogger.logErrorDetail("WebBridge","finish","INNER","",e, 2, "core_4.3.1");
            }

            this.onDestroy();
        }
    }

    /**
     * 获取当前domain
     */
    @Override
    public String getCurrentDomain() {

        String domain = "";
        URL uri;

        try {
            uri = new URL(this.currentUrl);
            domain = uri.getHost();

            if (StringUtil.isEmpty((domain))) {
                domain = "localhost";
            }

            SdkLogger.logInfo("WebBridge", "getCurrentDomain", "domain = " + domain);
        } catch (MalformedURLException e) {
            SdkLogger.logInfo("WebBridge", "getCurrentDomain", "domain获取失败 ");
            domain = null;
        }

        return domain;
    }

    @Override
    public Stack<String> getUrls() {
        return this.urls;
    }

    /**
     * 是否有历史记录
     */
    public boolean hasBackHistory() {
        // False until the UI has been built.
        if (this.webView == null) {
            return false;
        }

        return this.webView.canGoBack();
    }

    /**
     * 初始化UI
     */
    @Override
    public void initUI(String url) {

        // The container is created once and attached to this window; a container that already
        // exists is reused.
        if (container == null) {
            container = new WindowLayout(this);
            container.setBackgroundColor(Color.TRANSPARENT);
            ((WindowLayout) container).attach(this);
        }

        // Runs before the views below are added, because their layout params check titleBar.
        super.initUI(url);

        // 创建webview
        setupWebview();

        RelativeLayout.LayoutParams layoutParams = createWebviewLayoutParams();

        // The add order sets the drawing order: web view, then the error view over it, then the
        // progress bar on top of both.
        container.addView(webView, layoutParams);

        Context context = getContext();

        this.errorView = new WebErrorView(context);
        container.addView(errorView, createWebviewLayoutParams());
        // Tapping the error screen reloads the page and hides the error view after 100 ms.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                hideErrorViewDelay(100);
            }
        });
        errorView.setVisibility(View.INVISIBLE);

        // 创建progressBar

        RelativeLayout.LayoutParams pbarLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, DimenUtil.dipToPx(4));
        // Full-width bar, 4 dip high, placed under the title bar; updated through mHandler.
        progressBar = new BridgeProgressBar(activity, null, android.R.attr.seekBarStyle);

        if (titleBar != null) {
            pbarLayoutParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        }
        container.addView(progressBar, pbarLayoutParams);


        // Zero-sized and hidden; showKeyboard makes it visible so it can take focus and IME input
        // without taking visible space.
        inputEditText = new EditText(activity);
        RelativeLayout.LayoutParams editViewLayoutParams = new RelativeLayout.LayoutParams(0, 0);
        editViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        inputEditText.setLayoutParams(editViewLayoutParams);
        inputEditText.setVisibility(View.GONE);
        container.addView(inputEditText);

    }

    public void initWebUI(String url) {
        SdkLogger.logInfo("WebBridge", "init", "WebBridge.initWebUI()");
        SdkLogger.logCost("WebBridge", "initWebUI", "enter", "");
        initUI(url);
        // The service manager and callback server are created only once. Calling initWebUI again
        // rebuilds the views but keeps them, and the service manager stays the one created with
        // the first web view.
        if (this.serviceManager == null) {
            this.serviceManager = new ServiceManager(this.webView, this);
            this.serviceManager.init();
        }

        if (this.callbackServer == null) {
            this.callbackServer = new CallbackServer();
        }
        SdkLogger.logCost("WebBridge", "initWebUI", "cost", "");
    }

    /**
     * 下载、安装等须要白名单
     */
    public boolean isDownUrlWhiteListed(String url) {
        // Same check as isUrlWhiteListed but with the flag set to true; setupWebview uses this one
        // for downloads.
        return TrustDomain.isUrlFromTrustDomain(url, true);
    }

    /**
     * 校验此url是否在白名单域名内
     */
    @Override
    public boolean isUrlWhiteListed(String url) {
        return TrustDomain.isUrlFromTrustDomain(url, false);
    }

    @Override
    public void loadUrl(String url) {
        WebViewHelper.prepare();
        this.loadUrlIntoView(url);
    }

    @Override
    public void onDestroy() {

        // 打印开始日志
        SdkLogger.logInfo("WebBridge", "onDestroy", "onDestroy call");

        // Resources are released before the views are dropped and the base window is destroyed.
        this.destoryBridgeRes();
        progressBar = null;
        titleBar = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SdkLogger.logInfo("WebBridge", "onKeyDown", "==onKeyDown==");
        boolean handledKeyDown = false;
        if (webView != null) {
            // Back-key priority: the page-bound handler, then web history, then exit. On exit the
            // state turns finished and false is returned so the caller handles the key; other keys
            // also return false.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (backButtonBound) {
                    loadUrl("javascript:bridge.fireDocumentEvent('backbutton');");
                    handledKeyDown = true;
                } else if (backHistory()) {
                    handledKeyDown = true;
                } else if (keyboardBackExitEnabled) {
                    state = STATE_FINISHED;
                    handledKeyDown = false;
                }
            }
        }
        return handledKeyDown;
    }

    @Override
    public void onKeyboardHide() {
    }

    @Override
    public void onKeyboardShow() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent resets history before loading the URL from its "data" bundle. With no URL
        // the page stays, and the stack keeps only the current URL.
        this.clearBridgeHistory();
        Bundle data = intent.getBundleExtra("data");
        if (data != null && !StringUtil.isEmpty(data.getString("url"))) {
            loadUrl(data.getString("url"));
        }
    }


    public void onPageFinished(String url) {
    }

    public void onPageStarted(String url) {
    }

    @Override
    public void onPause() {
        // 打印开始日志
        SdkLogger.logInfo("WebBridge", "onPause", "onPause call");

        // 暂停javascript的定时器
        if (this.state != STATE_FINISHED && this.webView != null && !keepTimersRunning) {
            this.webView.pauseTimers();
        }

    }

    public void onReceiveJsBridgeConfig(JSONObject args) {
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        final WebBridge self = this;
        // UI work is posted so this can be called from any thread; once the window is finishing or
        // finished, the error is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!self.isFinishing() && state != STATE_FINISHED) {
                    if (self.webView != null) {
                        self.webView.stopLoading();
                    }
                    // Sets the activity progress to its end value.
                    activity.setProgress(100);
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // 打印开始日志
        SdkLogger.logInfo("WebBridge", "onResume", "onResume call");

        // Invoked through reflection because the method is not public API; onStop calls the
        // disabling counterpart.
        ReflectUtil.invokeStatic(WebView.class, "enablePlatformNotifications", new Object[0]);

        // 初始化状态
        if (this.state == STATE_INIT) {
            this.state = STATE_RUNNING;
        } else if (this.webView != null) {
            if (this.serviceManager != null) {
                this.serviceManager.onResume(this.keepTimersRunning);
            }

            // 恢复javascript的定时器
            if (!this.keepTimersRunning) {
                this.webView.resumeTimers();
            }
        }
    }

    @Override
    public void onStop() {
        ReflectUtil.invokeStatic(WebView.class, "disablePlatformNotifications", new Object[0]);
    }


    @Override
    public void onUpdateWebviewHistory() {
    }


    /**
     * 查看url栈顶的元素，栈为空时返回空字符串
     */
    public String peekAtUrlStack() {
        // Returns an empty string rather than null when the stack is empty.
        String url = "";
        if (urls.size() > 0) {
            url = urls.peek();
        }
        return url;
    }


    /**
     * post某个url
     */
    @SuppressLint("NewApi")
    public void postUrl(final String url) {
        WebViewHelper.prepare();
        if (null == url) {
            AssetsProvider.showToast("网址为空");
        } else {
            // The URL is pushed without the extra parameters; those go in the request body
            // instead.
            final String tmpUrl = url;
            final WebBridge self = this;

            // Parameters for the POST body, sent UTF-8 encoded below.
            final String paramsForPost = UrlWithParams.getInstance().appendParamsForPostUrl(url);

            SdkLogger.logInfo("WebBridge", "url", "url" + url);
            SdkLogger.logInfo("WebBridge", "postUrl", "post params " + paramsForPost);

            Runnable webRunnable = new Runnable() {
                // 运行在主线程中
                @Override
                public void run() {

                    if (self.webView == null) {
                        self.initWebUI(tmpUrl);
                    }
                    SdkLogger.logInfo("WebBridge", "initWebUI", "finished");

                    self.urls.push(tmpUrl);

                    try {
                        // 本地文件直接加载，其他地址用post方式
                        if (tmpUrl.startsWith("file://")) {
                            self.webView.loadUrl(tmpUrl);
                        } else {
                            self.webView.postUrl(tmpUrl, EncodingUtils.getBytes(paramsForPost.toString(), "utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Same threading as loadUrlIntoView; unlike it, currentUrl is not updated here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                self.runOnUiThread(webRunnable);
            } else {
                webRunnable.run();
            }
        }
    }


    /**
     * 清除网络缓存文件
     */
    public void privateClearWebviewCache() {
        // Clears the disk cache and databases through the static method, then the current view's
        // memory and disk cache.
        WebBridge.clearWebviewCache(activity);
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    public void pushUrl(String url) {
        // Adds to the URL stack without loading anything.
        this.urls.push(url);
    }

    @Override
    public void sendJavascript(String statement) {

        SdkLogger.logInfo("WebBridge", "sendJavascript", statement);


        // Statements go to the callback server and are dropped until initWebUI has created it.
        if (this.callbackServer != null) {
            this.callbackServer.sendJavascript(statement);
        }
    }

    /**
     * 设置后退历史记录的生效
     */
    public void setBackHistroyEnable(boolean enable) {
        this.backHistoryEnabled = enable;
    }

    /**
     * 设置返回键退出的生效
     */
    public void setKeyboardBackExitEnable(boolean enable) {
        this.keyboardBackExitEnabled = enable;
    }

    /**
     * 显示输入键盘，输入完成后回调结果
     */
    public void showKeyboard(boolean secure, String text, String tips, final Callback<String> callback) {
        // Does nothing before initUI has created the input box.
        if (inputEditText != null) {
            inputEditText.setInputType(secure ? 0x81 : 0x01);
            inputEditText.setHint(tips);
            inputEditText.setVisibility(View.VISIBLE);
            // Any text already in the box is replaced by the given text each time.
            inputEditText.getEditableText().clear();
            inputEditText.getEditableText().append(text);
            inputEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            inputEditText.setSingleLine(true);
            inputEditText.setImeActionLabel("确定", EditorInfo.IME_ACTION_DONE);
            inputEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is requested after focus so it attaches to this box.
            imm.showSoftInput(inputEditText, 0);
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // Completes on the Search or Done action, or on an Enter key-down, unless
                    // Shift is held. The box is then hidden and its text is read.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (event == null || !event.isShiftPressed())) {

                        String result = "";
                        if (inputEditText != null) {
                            inputEditText.setVisibility(View.GONE);
                            result = inputEditText.getEditableText().toString();
                            SdkLogger.logInfo("WebBridge", "showKeyboard", "finish press value = " + inputEditText.toString());
                        }
                        // The callback gets the entered text, which can be empty.
                        callback.callback(-2, result);
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }

    /**
     * 根据网页的url，显示相应的web界面
     */
    @Override
    public void showWebPage(final String url, boolean openExternal, boolean clearHistory,
                            HashMap<String, Object> params) {
        // 打印开始日志
        SdkLogger.logInfo("WebBridge", "showWebPage", String.format("showWebPage(%s, %b, %b, HashMap", url, openExternal,
                clearHistory));

        if (clearHistory) {
            this.clearBridgeHistory();
        }

        if (openExternal == false) {
            // 如果是白名单则直接从网页视图载入，否则使用浏览器
            if (url.startsWith("file://") || this.isUrlWhiteListed(url)) {

                // clearBridgeHistory put the current URL back on the stack; clearing again leaves
                // only the page loaded next.
                if (clearHistory) {
                    this.urls.clear();
                }


                loadUrl(url);
            } else {
                SdkLogger.logInfo("WebBridge", "showWebPage", String.format("showWebPage: Cannot load URL into webview since it is not in white list.  Loading into browser instead. (URL=%s)", url));

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // A missing app to handle the URL is reported with a toast instead of failing.
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    SdkLogger.logWarnMessage("WebBridge", "showWebPage", "Error loading url " + url + ex.getMessage());
                    AssetsProvider.showToast("请检查是否存在可用浏览器");
                }
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                SdkLogger.logWarnMessage("WebBridge", "showWebPage", "Error loading url " + url + ex.getMessage());
                AssetsProvider.showToast("请检查是否存在可用浏览器");
            }
        }
    }


    public void stopLoading() {
        // Requires the web view to exist; it is used without a null check.
        this.webView.stopLoading();
    }

}
