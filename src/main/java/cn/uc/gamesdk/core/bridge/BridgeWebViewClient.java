/*
 * Routes WebView page events to the WebBridge and decides which requests and navigations the SDK
 * handles itself. The load timeout uses bridge.scrollPosition as a counter. onPageStarted records
 * its value and a worker thread checks it after bridge.timeoutMillis; onPageFinished and
 * onReceivedError bump it, so a finished or failed load is not also reported as timed out.
 * Requests to a fixed API path may be answered locally, and navigations never fall through to the
 * WebView's own loading.
 */
package cn.uc.gamesdk.core.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.core.bridge.ngJsBridge.BusinessUtils;
import cn.uc.gamesdk.core.bridge.ngJsBridge.WebResResponseCreator;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.thread.ThreadExecutor;

import org.json.JSONObject;

public class BridgeWebViewClient extends WebViewClient {

	private static final String TAG = "BridgeWebViewClient";
	private long pageStartTime = 0L;
	protected WebBridge bridge;

	public BridgeWebViewClient(WebBridge bridge) {
		this.bridge = bridge;
	}

	/**
	 * Returns null, letting the WebView fetch normally, unless the URL needs interception and its
	 * last segment holds a value after '='. For a last segment a=xyz, indexOf is 1 and xyz is
	 * passed to createFromUri; for a= or a segment with no '=', nothing is intercepted.
	 */
	private WebResourceResponse interceptUrlRequest(String url) {
		WebResourceResponse interceptedResp = null;
		if (isNeedIntercept(url)) {
			String lastSegment = BusinessUtils.getLastSegment(url);
			int indexOf = -1;
			if (lastSegment != null
					&& (indexOf = lastSegment.indexOf("=")) != -1
					&& indexOf != lastSegment.length() - 1) {
				String element = lastSegment.substring(indexOf + 1);
				if (element != null) {
					interceptedResp = WebResResponseCreator
							.createFromUri(element);
				}
			}

		}
		return interceptedResp;
	}

	@SuppressLint("NewApi")
	private WebResourceResponse invokeLocalHandler(String commandGroup,
			String action, JSONObject config) {
		WebResourceResponse resp = null;
		// A null config yields null. Only the webresp group with the fromUri action builds a
		// response, using the config's uri value.
		if (config == null) {
			return resp;
		}
		if ("webresp".equals(commandGroup)) {	
			if ("fromUri".equals(action)) {
				resp = WebResResponseCreator.createFromUri(config
						.optString("uri"));
			}else if ("fromText".equals(action)) {
			}
		}
		return resp;
	}

	private boolean isNeedIntercept(String url) {
		return !TextUtils.isEmpty(url) && url.contains("9game.cn/api/");
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		SdkLogger.commonLogI(TAG, "doUpdateVisitedHistory", " url = " + url
				+ " isReload = " + isReload);
		// Pushes the URL only when it differs from the top of the stack, so a reload adds no
		// duplicate; peekAtUrlStack must not return null here.
		if (!bridge.peekAtUrlStack().equals(url)) {
			bridge.pushUrl(url);
		}
		bridge.onUpdateWebviewHistory();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		SdkLogger.commonLogI(TAG, "onPageFinished", " url = " + url);
		// Changing the counter tells the timeout watcher started in onPageStarted that this load
		// ended.
		bridge.scrollPosition++;
		// Clear timeout flag
		if (url != null && !url.equals("about:blank")) {
			// The first script fires the page's native-ready event, or sets _nativeReady if that
			// call throws. When the network needs a proxy and the page is not a file URL, a second
			// script calls prompt with gap_wml: if the body is empty or looks like WML.
			if(view!= null) {
				// Send native ready event to JS
				view.loadUrl("javascript:try{ bridge.require('bridge/channel').onNativeReady.fire();}catch(e){_nativeReady = true;}");
				// Broadcast message to wv while phone accesses wap url
				if(NetworkUtil.needsProxy(bridge.getActivity().getApplicationContext()) && !url.startsWith("file://")) {
					view.loadUrl("javascript:try{if(!document.body.innerHTML ||  document.body.innerHTML.toLowerCase().indexOf('doctype wml public') >= 0 || (document.firstChild && document.firstChild.nodeName.toLowerCase() === 'wml')){ prompt('', 'gap_wml:');}}catch(e){if(console&&console.log){ console.log(e);}}");
				}
			}
		}
		bridge.onUpdateWebviewHistory();
		bridge.onPageFinished(url);
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = 100;
		bridge.mHandler.sendMessage(msg);
		long endTime = System.currentTimeMillis();
		SdkLogger.commonLogI(TAG, "onPageFinished", "load url = " + url + "  take time = " + (endTime - pageStartTime) + "(ms)");
	}

	
	@Override
	public void onPageStarted(final WebView webView, final String url, Bitmap bitmap) {
		bridge.currentUrl = url;
		SdkLogger.commonLogI(TAG, "onPageStarted", "onPageStarted url = "+url);
		final WebBridge webBridge  = bridge;
		// Snapshot of the counter. If it is unchanged when the wait ends, neither onPageFinished
		// nor onReceivedError ran in the meantime.
		final int startPosition = bridge.scrollPosition;
		ThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Waits on the Runnable's own monitor, which nothing here notifies, so the
					// thread normally sleeps the full timeoutMillis. An interrupt is printed and
					// the check still runs.
					synchronized (this) {
						wait(webBridge.timeoutMillis);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// For example, with startPosition 3, a page that finishes in time makes the
				// counter 4 and nothing is reported. If the counter is still 3, a timeout error
				// goes to the bridge's webViewClient from this worker thread.
				if (webBridge.scrollPosition == startPosition) {
					SdkLogger
					.commonLogW(
							TAG,
							"onPageStarted",
							"WebBridge: HTTP_TIMEOUT ERROR! - calling webViewClient");
					webBridge.webViewClient.onReceivedError(webView,
							WebViewClient.ERROR_TIMEOUT, "网络没有响应，请稍后再试.", url);
				
				}
			}
		});
		pageStartTime = System.currentTimeMillis();
		bridge.onPageStarted(url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String error,
			String failingUrl) {
		// The counter is bumped below so the pending timeout watcher does not report this load a
		// second time.
		SdkLogger
				.commonLogI(
						TAG,
						"onReceivedError",
						String.format(
								"WebBridge: GapViewClient.onReceivedError: Error code=%s Description=%s URL=%s",
								errorCode, error, failingUrl));


		// Clear timeout flag
		bridge.scrollPosition++;
		bridge.onReceivedError(errorCode, error, failingUrl);
	}

	/**
	 * Every SSL error cancels the request, so pages with certificate problems do not load.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	// CHECKSTYLE:OFF
	@Override
	public void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// CHECKSTYLE:ON
		handler.cancel();
	}

	/**
	 * 根据 android 版本提供两个不同签名的拦截方法，
	 * 
	 * 高版本系统调用 WebResourceRequest 版本，低版本调用 String 版本
	 */
	@Override
	@SuppressLint("NewApi")
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request) {
		// Both overloads funnel into interceptUrlRequest, so the request-object and string
		// versions give the same answer.
		return interceptUrlRequest(request.getUrl().toString());
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String urlStr) {
		return interceptUrlRequest(urlStr);
	}

	/**
	 * Handles special schemes; other urls are loaded only if they are file
	 * urls or white listed, else a failure message is shown
	 */
	// CHECKSTYLE:OFF
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		// CHECKSTYLE:ON
		SdkLogger.commonLogI(TAG, "shouldOverrideUrlLoading", "shouldOverrideUrlLoading url = "+url);
		
		if (url.startsWith("tel:")) { // Handle telephone call.
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				SdkLogger
						.commonLogW(TAG, "shouldOverrideUrlLoading", "Error dialing " + url + ": " + e.toString());
			}
		} else if (url.startsWith("geo:")) { // Handle show map. If device does
															// not support map, an activity not found exception is thrown.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				SdkLogger
						.commonLogW(TAG, "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
			}
		} else if (url.startsWith("mailto:")) { // Handle send email.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				SdkLogger
						.commonLogW(TAG, "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
			}
		} else if (url.startsWith("sms:")) { // Handle send sms.
			String address = null;
			String body = "";
			try {
				// substring(4) skips the sms: prefix. For sms:123?body=hi the address is 123, and
				// when the parsed query is body=hi the body is hi. A query that does not start
				// with body= leaves the body empty.
				int parmIndex = url.indexOf('?');
				if (parmIndex == -1) {
					address = url.substring(4);
				} else {
					address = url.substring(4, parmIndex);

					// If body, then set sms body
					Uri uri = Uri.parse(url);
					String query = uri.getQuery();
					if (query != null) {
						if (query.startsWith("body=")) {
							body = query.substring(5);
						}
					}
				}
				Uri uri = Uri.parse("smsto:" + address);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", body);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				SdkLogger
						.commonLogW(TAG, "shouldOverrideUrlLoading", "Error sending sms " + url + ": " + e.toString());
				AssetsProvider.showToast("发送失败,请用手机编写短信发送.");
			}
		} else if (url.startsWith("weixin://")) { // Handler open weixin client
			// This scheme is pinned to one package, and any failure to start it shows a toast
			// instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setPackage("com.tencent.mm");
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			try {
				bridge.getContext().startActivity(intent);
			} catch (Exception e) {
				AssetsProvider.showToast("微信客户端版本过低");
			}
		} else if (url.startsWith("file://")||bridge.isUrlWhiteListed(url)) {
			bridge.loadUrl(url);
		} else {
			AssetsProvider.showToast("访问失败");
		}
		return true;
	}
}
