/*
 * Hosts a Cocos2d-x game screen and bridges it to the JPush, UC game SDK and TalkingData
 * libraries. The static instance set in onCreate lets static helpers reach the activity, post work
 * to the UI or GL thread, and read device details. A full-screen welcome image is laid over the GL
 * view at startup and stays until removeWelcomeImage takes it away. Lifecycle callbacks forward
 * resume and pause to the analytics and push libraries, and onDestroy shuts down the UC SDK.
 */
package com.elrinex.darkclash.uc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.jni.UCGameSdk;
import cn.uc.network.NetworkUtil;

import com.tendcloud.tenddata.TalkingDataGA;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class MainActivity extends Cocos2dxActivity{
    static {
        // Both native libraries load once, when the class is first initialized, so they are in
        // place before initSdk or any other native method here is called.
        System.loadLibrary("jpush170");
        System.loadLibrary("game");
    }
	private static final String LOG_TAG = "sampleuser125";
	
	private InputStream is = null;
	private OutputStream os = null;
	private URL url = null;
	private HttpURLConnection conn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TalkingDataGA.sPlatformType = 1;

		JPushInterface.setDebugMode(false); // 关闭 JPush 日志
		JPushInterface.init(this); // 初始化 JPush
		// s_instance is assigned before initSdk runs, because every static helper below
		// dereferences it and would throw NullPointerException if it were still null.
		s_instance = this;
		initSdk();
		UCGameSdk.setCurrentActivity(this);
		// The layout is added on top of the GL view that the superclass has already set as
		// content, so the image covers the game until it is removed.
		m_webLayout = new LinearLayout(this);
		this.addContentView(m_webLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT)); // 新建布局，在 GLSurfaceView 上面显示欢迎图片
		m_imgView = new ImageView(this);
		m_imgView.setImageResource(R.drawable.bg);
		m_webLayout.addView(m_imgView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT)); // 设置为全屏幕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getWindow().setBackgroundDrawableResource(R.drawable.bg);
	}

    @Override
    public void onResume() {
        super.onResume();
        TalkingDataGA.onResume(this); 
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);
        JPushInterface.onPause(this);
    }

    public native void initSdk();
    /**
     * The msg argument is ignored, and the removal is posted to the UI thread because views may
     * only be changed there, so any thread can call this.
     */
    public static void removeWelcomeImage(String msg)
	{
    	s_instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_webLayout.removeView(m_imgView);
				m_imgView.destroyDrawingCache();		
			}
    	
		});
	}
    /**
     * The alias is set on the UI thread, and the null callback means the result of setting it is
     * never reported back.
     */
    public static void jpushSetAlias(final String msg)
	{
    	s_instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{	
				System.out.print(msg);
				JPushInterface.setAlias(getContext(),msg, null);
			}
    	
		});
	}
    
    public native void switchAccount();
    public native void quitGame();
    /**
     * Returns a query-string fragment whose first value, the model, has no key, so the caller must
     * put the key in front: for model M, release R, Wi-Fi and operator O it gives
     * "M&machineSystem=R&netMode=wifi&operator=O&deviceCode=" plus the device id. Java string
     * concatenation turns a null id or operator into the text "null".
     */
    public static String callGetDevStatStr()
    {
    	TelephonyManager mTm = (TelephonyManager) s_instance.getSystemService(Context.TELEPHONY_SERVICE);
    	String imei = mTm.getDeviceId();  //获取设备号码
	    String s;
    	s = (NetworkUtil.isWifi(s_instance)) ? "wifi" : "gprs";
        String operatorName = mTm.getSimOperatorName();
    	String devStaStr = Build.MODEL//手机型号 
		 + "&machineSystem=" + Build.VERSION.RELEASE
		 + "&netMode=" + s 
		 + "&operator="+operatorName
		 + "&deviceCode="+imei;
    	 return devStaStr;
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
    	// Returning true consumes the back key, so the superclass never handles it; every other
    	// key falls through to super.onKeyDown.
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{// 监控退出键
    			 AlertDialog.Builder builder = new AlertDialog.Builder(s_instance);
    			 builder.setTitle("");
    			 builder.setMessage("hello");
    			 builder.setPositiveButton("nihao", new DialogInterface.OnClickListener() 
    			 {  
                    @Override
                     public void onClick(DialogInterface dialog, int which) 
                     {  
                    	 
                		 // quitGame is queued on the GL thread rather than called from the
                		 // dialog's UI thread.
                		 s_instance.runOnGLThread(new Runnable()
                         {
                             @Override
                             public void run()
                             {	 
		               		     quitGame();
                             }
                         });
 						
                     }
                 });  
    			 builder.setNegativeButton("hellosampleuser", new DialogInterface.OnClickListener()
                 {  
                     @Override
                     public void onClick(DialogInterface dialog, int which) 
                     {  
                    	 
                    		 s_instance.runOnGLThread(new Runnable()
                             {
                                 @Override
                                 public void run()
                                 {
                                 }
                             });
 						
                     }
                 });  
    			 builder.show();  
    			 return true;
    	}  
    	return super.onKeyDown(keyCode, event);

    }  

	public static Object getCurActivity() {
		return s_instance;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
    
    @Override  
    protected void onDestroy() 
    {  
        // The floating button is removed and the SDK exited before the superclass tears down the
        // activity.
        UCGameSdk.destroyFloatButton();
        UCGameSdk.exitSDK();
        super.onDestroy();  
    }
	/**
	 * These statics hold the one live activity and its overlay views, and the static helpers above
	 * read them.
	 */
	private static MainActivity s_instance;
	private static LinearLayout m_webLayout;
	private static ImageView m_imgView;

	public static void submitExtendData(String roleId, String roleName,
			long cTime, String roleLevel, int zoneId, String zoneName) {
		// The single cTime value is used for both the creation time and the level-change time, and
		// any exception from building or submitting the JSON is caught here, so the caller never
		// sees it.
		try {
			Log.e("UCGameSDK", "enter   submitExtendData 2");
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", roleId); // 角色id
			jsonExData.put("roleName", roleName); // 角色名称
			jsonExData.put("roleLevel", roleLevel); // 角色等级
			jsonExData.put("zoneId", zoneId); // 区id
			jsonExData.put("zoneName", zoneName); // 角色所在游戏区的名称
			jsonExData.put("roleCTime", cTime); // 角色创建时间
			jsonExData.put("roleLevelMTime", cTime); // 角色等级变化时间
			// 调用SDK SubmitExtendData接口提交用户角色信息
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
			Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
		} catch (Exception e) {
		}
	}
}
