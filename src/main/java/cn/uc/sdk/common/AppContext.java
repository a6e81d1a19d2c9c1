/*
 * Holds SDK-wide state in static fields: the application Context, a thread-safe key-value store
 * with typed getters that fall back to 0, "" or false when a key is missing, shared tables used by
 * the logger (timestamps and filterList), and device description strings fixed when the class
 * loads. Values are stored with put or the typed put methods and read back by the KEY_ constants.
 * Logger reads KEY_ROOT_DIR and KEY_GAME_ID to build log paths, so initRootDir and the game id
 * need to be stored before anything is logged.
 */
package cn.uc.sdk.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.sdk.common.util.DirUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于统一存放App内部的相关静态变量
 *
 */
public class AppContext {
	//context
	private static Context appContext = null;

	public static final String OS_NAME = "android";
	public static ConcurrentHashMap<String, String> configMap = new ConcurrentHashMap<String, String>();
	/**
	 * Starts as true, so the not-initialised debug messages in the getters appear only if other
	 * code sets it to false.
	 */
	public static boolean initialized = true;
	private static final String TAG = "AppContext";
    
    /**
     * Backing store for put and the getters; ConcurrentHashMap rejects null keys and values, so
     * putting null or looking up a null key throws NullPointerException.
     */
    private static ConcurrentHashMap<String, Object> valueMap = new ConcurrentHashMap<String, Object>();
    /**
     * Guards only the body of initRootDir; put and the getters do not take it.
     */
    private static Object lock = new Object();

    /**
	 * Logger 使用的时间戳表
	 */
	public static HashMap<String,Long> timestamps  =  new HashMap<String,Long>();
	public static ArrayList<String> filterList     =  new ArrayList<String>();//存在统计结束,不存在统计开始，即统计过程中被忽略的列表
	public static boolean logEnabled = true;
	
    /**
     * 定义SDK中相关常用字符串键
     */
    public static final String KEY_ROOT_DIR   = "key_rootDir";
    //gameid
    public static final String KEY_GAME_ID   = "key_gameId";
    public static final String KEY_UCID   = "key_ucid";
    public static final String KEY_MVE   = "key_mve";
    public static final String KEY_VE   = "key_ve";
    public static final String KEY_USING_WIDGET   = "key_using_widget";
    //开启接口行为日志
    public static final String KEY_OPEN_BEHAVIORS_LOGS   = "key_open_behaviors_logs";
    public static final String KEY_SERVER_ID   = "key_server_id";
    public static final String KEY_SERVER_NAME   = "key_server_name";
    public static final String KEY_CP_ID   = "key_cp_id";
    public static final String KEY_CHANNEL_ID   = "key_channel_id";
    /**
     * 获取 Context
     */
    public static Context getContext() {
    	// Null until setContext has been called.
    	return appContext;
    }
    
    /**
     * 获取给定键对应的值
     */
    public static Object get(String key) {
    	if(!initialized) {
    		SdkLogger.logDebug(TAG, "get", "Class AppContext not call initConfig()");
		}
    	
    	// A missing key is not an error: a warning is logged and null is returned, which the typed
    	// getters replace with their defaults.
    	Object obj = valueMap.get(key);
    	if(obj == null) {
    		Log.w(TAG, "This map contains no mapping for the key " + key);
    	}
    	return obj;
    }

    /**
     * 初始化AppContext,保存Application Context
     */
    public static void setContext(Context context) {
    	// Stores the application-wide context obtained from the argument rather than the argument
    	// itself; a null context throws NullPointerException here.
    	AppContext.appContext =  context.getApplicationContext();
    }
    
    //-------
    //增加/修改值
    //-------
    public static void putBoolean(String key, Boolean value) {
    	put(key, value);
    }
    
    public static void putInteger(String key, Integer value) {
    	put(key, value);
    }
    
    public static void put(String key, Object value) {
    	valueMap.put(key, value);
    }
    
    public static void putString(String key, String value) {
    	put(key, value);
    }
    //---------------
    //根据key从AppContext中获取指定类型的数据
    //---------------
    public static int getInt(String key) {
    	Integer value = 0;
    	if(!initialized) {
			SdkLogger.logDebug(TAG, "get", "Class LogInfoConfig not call initConfig()");
		}
    	// The cast throws ClassCastException if the key holds a value of another type, for example
    	// a String stored with putString.
    	value = (Integer)get(key);
    	if(value == null) {
    		value = 0;
    	}
    	
    	return value;
    }
    
    /**
     * Resolves the root directory through DirUtil and stores it under KEY_ROOT_DIR; the result is
     * always true.
     */
    public static boolean initRootDir(Context context) {
    	synchronized (lock) {
    		String rootFile = DirUtil.getRootDir(context, null);
			put(KEY_ROOT_DIR, rootFile);
			initialized = true;
		}
    	return true;
    }
    
    public static String getString(String key) {
    	String value = "";
    	if(!initialized) {
			SdkLogger.logDebug(TAG, "get", "Class LogInfoConfig not call initConfig()");
		}
    	value = (String)get(key);
    	if(value == null) {
    		value = "";
    	}
    	
    	return value;
    }
    
    /**
     * A missing key yields false rather than null, so callers can unbox the result without a null
     * check.
     */
    public static Boolean getBoolean(String key) {
    	Boolean value = false;
    	if(!initialized) {
			SdkLogger.logDebug(TAG, "get", "Class LogInfoConfig not call initConfig()");
		}
    	value = (Boolean)get(key);
    	if(value == null) {
    		value = false;
    	}
    	return value;
    }
    
    // system info
	public static final String SYSTEM_INFO = "API Level-" + Build.VERSION.SDK
			+ " - " + Build.MANUFACTURER + "-" + Build.VERSION.RELEASE;

	public static final String DEVICE_MODEL = Build.MODEL;
}
