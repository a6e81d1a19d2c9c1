/*
 * Builds the WebView that SDK pages run in; every constructor reaches setup through the
 * four-argument one. Touches go through a wrapper listener that keeps focus on the view and then
 * defers to WebviewOnTouchListener, whose scrollable flag setConfig changes at run time. Optional
 * settings are applied by reflection so the class still runs where a method is absent. onDraw
 * drops to software rendering when hardwareAccelerated is false.
 */
package cn.uc.gamesdk.core.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.util.ReflectUtil;

import org.json.JSONObject;

/**
 * SDK 页面使用的自定义 WebView
 * 
 */
@SuppressLint("ViewConstructor")
public class BridgeWebView extends WebView {
	/**
	 * Blocks drag scrolling by consuming ACTION_MOVE events while scrollable is false. Every other
	 * event, and every event while scrollable is true, returns false so the WebView handles it.
	 */
	private static class WebviewOnTouchListener implements View.OnTouchListener {

		public boolean scrollable = true;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!scrollable
					&& event.getAction() == MotionEvent.ACTION_MOVE) {
				return true;
			}
			return false;
		}
	}

	private static final String TAG = "BridgeWebView";
	private final boolean hardwareAccelerated;
	private WebBridge bridge;
	private WebviewOnTouchListener touchListener;

	public BridgeWebView(WebBridge bridge, WebChromeClient webChromeClient,
			WebViewClient webViewClient) {
		this(bridge, webChromeClient, webViewClient, true);
	}

	public BridgeWebView(WebBridge bridge, WebChromeClient webChromeClient,
			WebViewClient webViewClient, boolean hardwareAccelerated) {
		super(bridge.getActivity());
		this.hardwareAccelerated = hardwareAccelerated;
		this.bridge = bridge;
		this.touchListener = new WebviewOnTouchListener();
		// setup replaces this listener with a wrapper that still delegates to touchListener.
		setOnTouchListener(touchListener);
		setTag(WebView.class);
		this.setWebChromeClient(webChromeClient);
		this.setWebViewClient(webViewClient);
		setup();

	}

	@TargetApi(11)
	private void disableGPU(Canvas canvas) {
		// isHardwareAccelerated and setLayerType exist only from API 11, so older devices skip
		// this step; any failure is logged rather than thrown out of drawing.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				if (canvas.isHardwareAccelerated()) {
					this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				SdkLogger.logErrorDetail(View.class.getSimpleName(),
						"disableGPU", "unknown", "", e, 2,
						"core_4.3.1");
			}
		}
	}

	private String getAppCachePath() {
		String cacheDirPath = bridge.getActivity().getApplicationContext()
				.getCacheDir().getAbsolutePath();
		return cacheDirPath;
	}

	private String getDataBasePath() {
		String databasePath = bridge.getActivity().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		return databasePath;
	}

	/**
	 * 处理页面加载时硬件加速绘制的开关
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (!hardwareAccelerated) {
			disableGPU(canvas);
		}
		super.onDraw(canvas);
	}

	/**
	 * 处理页面的滚动开关
	 */
	public void setConfig(JSONObject config) {
		SdkLogger.commonLogI(TAG, "setConfig", "config = " + config);
		// Only a config that has a scrollable key changes the flag. A missing key keeps the
		// earlier value, and a non-boolean value falls back to true.
		if (config != null && config.has("scrollable")) {
			boolean scrollable = config.optBoolean("scrollable", true);
			touchListener.scrollable = scrollable;
		}
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setup() {
		ReflectUtil.invoke(WebView.class, "enablePlatformNotifications", new Object[] {});
		setInitialScale(0);
		setVerticalScrollBarEnabled(false);
		// horizontal scroll bar
		setHorizontalScrollBarEnabled(false);
		requestFocusFromTouch();
		requestFocus();
		setFocusable(true);
		// Requests focus on press and release so the page can take input, then returns the shared
		// listener's answer so the scrollable switch still applies.
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return touchListener.onTouch(v, event);
			}
		});
		// 添加JS桥接
		class UCGameSDK {
		}
		// The object declares no members, and from API 17 only annotated methods reach JavaScript,
		// so pages see a UCGameSDK object with nothing to call; below API 17 it is not added at
		// all.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			this.addJavascriptInterface(new 
					UCGameSDK(), "UCGameSDK");
		}
		
		WebSettings settings = this.getSettings();

		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setNeedInitialFocus(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		ReflectUtil.invoke(settings, "setPluginsEnabled", new Object[] {true});//允许加载插件
		
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Enable JavaScript
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Appends " ucsdk/" plus the client constant to the platform's own user agent instead of
		// replacing it.
		settings.setUserAgentString(settings.getUserAgentString()+" ucsdk/"+CommonConst.CLIENT_PARAM_KEY_VE);

		Class<? extends WebSettings> settingsClass = settings.getClass();
		SdkLogger
				.commonLogI(TAG, "setup", "app cache policy = " + ChannelInfo.getAppCachePolicy());
		// Only policy 2 turns on file access and an application cache of 8 * 1024 * 1024 =
		// 8,388,608 bytes in the app cache dir; every other value keeps the WebView defaults.
		switch (ChannelInfo.getAppCachePolicy()) {
		case 2:
			settings.setAllowFileAccess(true);
			String appCachePath = getAppCachePath();
			BridgeReflect.invokeMethod(settingsClass, settings,
					"setAppCacheMaxSize", new Class[] { Long.TYPE },
					new Object[] { 8 * 1024 * 1024L });
			BridgeReflect.invokeMethod(settingsClass, settings,
					"setAppCacheEnabled", new Class[] { Boolean.TYPE },
					new Object[] { true });
			BridgeReflect.invokeMethod(settingsClass, settings,
					"setAppCachePath", new Class[] { String.class },
					new Object[] { appCachePath });
			break;
		default:
			break;
		}

		// 开启 DOM storage API 功能
		BridgeReflect.invokeMethod(settingsClass, settings,
				"setDomStorageEnabled", new Class[] { Boolean.TYPE },
				new Object[] { true });
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ReflectUtil.invoke(settings, "setNavDump",new Object[] {true});
		}
		
		BridgeReflect.invokeMethod(settingsClass, settings, "setPageCacheCapacity", new Class[] { Integer.TYPE },new Object[]{20});
				
		BridgeReflect.invokeMethod(settingsClass, settings,
				"setDatabaseEnabled", new Class[] { Boolean.TYPE },
				new Object[] { true });
		// getDir creates or reuses a private directory for the name database, and its path is
		// handed to the WebView for database storage.
		String databasePath = getDataBasePath();
		BridgeReflect.invokeMethod(settingsClass, settings, "setDatabasePath",
				new Class[] { String.class }, new Object[] { databasePath });

		// 仅在可调试的应用中开启webpagecontent调试
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			// Remote debugging of page content is turned on only for debuggable builds on API 19
			// and above.
			if ((this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				this.setWebContentsDebuggingEnabled(true);
		}
	}


	

}
