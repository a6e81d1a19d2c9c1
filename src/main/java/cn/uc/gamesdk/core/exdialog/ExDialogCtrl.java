/*
 * Holds the shared state and helpers of the exit dialog: banner image caching, APK download, a
 * timed toast and statistics logging. updateBannerImages walks bannerConfigs and, for each
 * image-style entry, starts a thread that fetches every banner into EXIT_DIALOG_DIR. Each file is
 * named from the banner's id and the URL's extension. getBannerBitmap later reads that file or
 * falls back to a bundled asset. dialogStyle and statSuffix, set by ExContentLayoutFactory, are
 * folded into each statistics key, and showToast and cancelToast keep the toast, its timer and
 * toastShowing in step.
 */
package cn.uc.gamesdk.core.exdialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.download.DownloadHelper;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExDialogCtrl {
	private static String TAG = "ExDialogCtrl";
	// banner图片文件夹
	private static final String EXIT_DIALOG_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "ucgamesdk"
			+ File.separator
			+ "exitdialog";
	// banner文件名模板
	private static final String BANNER_FILE_FORMAT = "exdialog_banner_%s.%s";
	// banner默认图片资源路径
	private static final String BANNER_DEFAULT_PATH = "ucgamesdk"
			+ File.separator + "images" + File.separator
			+ "exdialog_banner.png";
	
	/**
	 * Style entries scanned by updateBannerImages; while this is null, nothing is preloaded.
	 */
	public static JSONArray bannerConfigs = null;
	
	public static Boolean exDialogEnabled = true;
	
	/**
	 * Type of the last content view built by ExContentLayoutFactory; it is the first field of each
	 * stat key.
	 */
	public static int dialogStyle = 0;
	
	/**
	 * True from a successful showToast until cancelToast runs.
	 */
	public static boolean toastShowing = false;
	 
	/**
	 * Appended last to every stat key. ExContentLayoutFactory resets it to empty and sets "_" plus
	 * the banner id for image layouts. Before any reset it is null, which String.format writes as
	 * "null".
	 */
	public static String statSuffix = null;
	
	/**
	 * 预加载当前所有退出弹窗图片
	 */
	public synchronized static void updateBannerImages(){
		// This method and downloadBannerImage are both static synchronized and share the class
		// lock. The download threads started here therefore block until this loop returns, then
		// fetch one banner at a time. A malformed entry is logged and skipped, and entries of
		// other types start no thread.
		if(bannerConfigs !=null){  
			for (int i = 0; i < bannerConfigs.length(); i++) {
				try {
					JSONObject item;
					item = bannerConfigs.getJSONObject(i);
					if(item!=null && (item.getInt("type") == ExContentLayoutFactory.TYPE_IMAGE)){
						final JSONArray params = item.getJSONArray("params");
						// 创建一个新线程下载图片
						new Thread(
								new Runnable() {
									
									@Override
									public void run() {
										JSONObject jsonObject = null;
										// Each param needs both "id" and "icon"; a missing key or
										// a failed download is logged and the loop moves on to the
										// next banner.
										for (int i = 0; i < params.length(); i++) {
										    try {
											jsonObject = params.getJSONObject(i);
											String id = jsonObject.getString("id");
											String icon = jsonObject.getString("icon");
											//下载图片
											downloadBannerImage(icon,id);
										    }catch (JSONException e) {
										    	e.printStackTrace();
												SdkLogger.logWarnMessage(TAG, "updateBannerImage", "read exdialog's banner's params config ,param is + "+String.valueOf(jsonObject)+" msg is "+e.getMessage());
										    }catch (Exception e) {
										    	e.printStackTrace();
												SdkLogger.logWarnMessage(TAG, "updateBannerImage", "download exdialog's banner fail ,param is "+jsonObject.toString()+" msg is "+e.getMessage());
										    }
										}
									}
								}
						).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SdkLogger.logWarnMessage(TAG, "updateBannerImage", "update exdialog's banner fail ,msg is "+e.getMessage());
				}
			}
		}
		
		
	}
	
	
	/**
	 * An empty or invalid URL only shows a toast and logs a warning.
	 */
	public static void downloadNineGame(String url) {
		if (StringUtil.isNotEmpty(url)&&StringUtil.isUrl(url)){
			String fileName;
			// 分析url,取最后一段作为filename
			if (url.lastIndexOf(".") == -1){
				// if no extension, new fileName
				fileName = "ninegameclient.apk";
			} else {
				// last path segment, default name if it is not an apk
				fileName = url.substring(url.lastIndexOf("/") + 1).toLowerCase();
				if (fileName.length() <= 4 || !fileName.substring(fileName.length() - 4).equals(".apk")) {
					fileName = "ninegameclient.apk";
				}
			}
			SdkLogger.logDebug(TAG, "downloadNineGame", "donwload url is "+url+" filename is"+fileName);
			DownloadHelper downloadManager = new DownloadHelper();
			// API level 9 and above hand the URL to DownloadHelper with a Content-Disposition
			// style file name and the APK MIME type; older levels open the URL in a browser.
			if (Build.VERSION.SDK_INT >= 9) {
				//走下载器download
				downloadManager.download(url, "attachment;filename=\"" + fileName + "\"", "application/vnd.android.package-archive");
			}else{
				SdkLogger.logDebug(TAG, "downloadNineGame", "系统api level is " + Build.VERSION.SDK_INT + ", 小于9， 使用外部浏览器下载");
				downloadManager.openInBrowser(url);
			}
		}else{
			AssetsProvider.showToast("下载地址出错");
			SdkLogger.logWarnMessage(TAG, "downloadNineGame", "下载地址出错，url is "+url);
		}
	}
	
	private static Timer toastTimer = null;
	
	private static Toast toast = null;
	
	/**
	 * Cancels any earlier toast and timer first, so only one is pending at a time. The toast is
	 * made with LENGTH_SHORT, but the timer cancels it after showSeconds seconds, posting the
	 * cancel through SdkConfig.UiHandler instead of running it on the Timer thread.
	 */
	public static void showToast(final String text, final int showSeconds) {
		cancelToast();
		try {
			toast = Toast.makeText(SdkConfig.context, text, Toast.LENGTH_SHORT);
			if (!DimenUtil.isLandscape()) {
				toast.setGravity(Gravity.BOTTOM, 0, -50);
			}
			View contentView = toast.getView();
			// Reflects into Toast's private mTN field and, where its mNextView member exists, sets
			// it to the toast's own view; otherwise that step is skipped. A missing mTN throws
			// into the catch below, so the toast is not shown.
			Field field = toast.getClass().getDeclaredField("mTN");
			field.setAccessible(true);
			Object obj = field.get(toast);
			Field intField = null;
			try {
				intField = obj.getClass().getDeclaredField("mNextView");
			} catch (NoSuchFieldException e) {
				SdkLogger.logDebug(TAG, "toast", "member mNextView not exist");
			}
			if (intField != null) {
				intField.setAccessible(true);
				intField.set(obj, contentView);
			}
			toast.show();

			toastTimer = new Timer();
			toastTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					SdkConfig.UiHandler.post(new Runnable() {
						@Override
						public void run() {
							cancelToast();
						}
					});
				}
			}, showSeconds * 1000);
			// Any exception above leaves toastShowing false, as cancelToast set it.
			toastShowing = true;
		} catch (Exception e) {
			SdkLogger.logErrorDetail(TAG, "toast", "", "toast error", e,3,"core_4.3.1");
		}
	}
	
	/**
	 * Key example: dialogStyle 2, page "goBanner", attr "L" and statSuffix "_0001" give
	 * "st_exitdialog_2_goBannerL_0001".
	 */
	public static void logExDialogStat(String page, String attr) {
		EventTracker.addStat(String.format(
				"st_exitdialog_%d_%s%s%s", dialogStyle, page, attr, statSuffix),true);
		SdkLogger.logDebug(TAG, "exdialogStatLog", "statlog:"+String.format(
				"st_exitdialog_%d_%s%s%s", dialogStyle, page, attr, statSuffix));
	}
	
	/**
	 * 获取指定banner的图片
	 */
	public static Bitmap getBannerBitmap(String url,String id) {
		// Callers pass the banner's icon as url. The default asset is used when url or id is
		// empty, when the built path leaves EXIT_DIALOG_DIR, or when the file is missing or empty;
		// an empty file is also deleted by bannerFileExists.
		String bannerPath = buildBannerPath(url,id);
		// 找不到图片时使用默认图片
		if (StringUtil.isEmpty(url)||StringUtil.isEmpty(id) || !isInsideBannerDir(bannerPath) || !bannerFileExists(bannerPath)) {
			return ColorStateUtils.getAssetBitmap(SdkConfig.context , BANNER_DEFAULT_PATH);
		}

		return BitmapFactory.decodeFile(bannerPath);
	}

	/**
	 * Each step is guarded, so with nothing shown this only resets toastShowing; the toast
	 * reference itself is kept.
	 */
	public static void cancelToast() {
		if(toastTimer!=null){
			toastTimer.cancel();
			toastTimer=null;
		}
		if(toast!=null){
			toast.cancel();
		}
		toastShowing = false;
	}
	
	
	/**
	 * 判断banner图片文件是否存在, 长度为0的文件会被删除并视为不存在
	 */
	private static boolean bannerFileExists(String bannerPath) {
		File file = new File(bannerPath);
		boolean exits = file.exists();

		// 文件长度为0, 则删除文件.
		if (exits && file.length() == 0) {
			file.delete();
			return false;
		}
		return exits;
	}
	/**
	 * 根据传入的图片url和id,如果对应图片未下载,则进行立即下载
	 * @param url 图片url
	 * @param id 图片ID
	 * @throws Exception
	 */
	private synchronized static void downloadBannerImage(String url,String id) throws Exception{
	    // Runs only for a non-empty id and a valid URL. A path outside EXIT_DIALOG_DIR, or an
	    // existing non-empty file, skips the request.
	    if(StringUtil.isNotEmpty(url)&&StringUtil.isNotEmpty(id)&&StringUtil.isUrl(url)){
	    	String bannerPath = buildBannerPath(url,id);
	    	if(!isInsideBannerDir(bannerPath)){
	    		//图片路径不在banner目录下,不下载
	    		SdkLogger.logWarnMessage(TAG, "downloadBannerImage", "exdialog's banner image_"+id +" path is invalid : url is "+url);
	    	}else if(!bannerFileExists(bannerPath)){
				//不存在就创建图片所在目录
				File file = new File(bannerPath);
				file.getParentFile().mkdirs();
				SdkLogger.logDebug(TAG, "downloadBannerImage", "exdialog's banner image_"+id +"is not exist, now go to download");
				//使用URL连接服务器
				HttpURLConnection conn = (HttpURLConnection)((new URL(url)).openConnection());
				//设置连接超时时间：
				conn.setConnectTimeout(10000);
				//设置请求方式
				conn.setRequestMethod("GET");
				//设置连接输入流为true
				conn.setDoInput(true);
				//获取返回码
				int code = conn.getResponseCode();
				//发送请求成功
				if(code==200){
					//获取输入流
					InputStream is = conn.getInputStream();
					//获取输入流的可用数据大小
					int availSize = is.available();
					// Reached only on a 200 response. Other codes are logged and create no file,
					// so a later preload tries again.
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int bytesum = 0;
					int byteread = 0;
					try {
						while ((byteread = is.read(buffer)) != -1) {  
								bytesum += byteread;  
								fos.write(buffer, 0, byteread);
						}
					} catch (IOException e) {
						// A read or write failure closes the output and deletes the partial file,
						// so it is not taken for a cached banner. It then rethrows to the thread
						// in updateBannerImages, which logs it.
						fos.close();
						file.delete();
						throw e;
					}
					is.close();
					fos.close();
					// available() only estimates the bytes readable without blocking, so this
					// check affects nothing but the log message.
					if(bytesum>=availSize){
						//下载成功并写文件成功
						SdkLogger.logDebug(TAG, "downloadBannerImage", "download exdialog's banner image_"+id +",response success, writed success");
					}else{
						//写入字节数少于可用字节数
						SdkLogger.logDebug(TAG, "downloadBannerImage", "download exdialog's banner image_"+id +",response success, but wirted fail");
					}
				}else{
					//请求失败,写成错误的warn log输出
					SdkLogger.logWarnMessage(TAG, "downloadBannerImage", "exdialog's banner image_"+id +",response fail, code is "+conn.getResponseCode());
				}
				conn.disconnect();
	    	}else{
	    		//文件已存在不去下载
	    		SdkLogger.logDebug(TAG, "downloadBannerImage", "exdialog's banner image_"+id +" is exist");
	    	}
		}else{
			//传入参数有错
			SdkLogger.logDebug(TAG, "downloadBannerImage", "download params is wrong : url is "+url+" picId is "+id);
		}
		}
	
	/**
	 * With an empty file name, the path is EXIT_DIALOG_DIR plus a trailing separator.
	 * isInsideBannerDir rejects it because its canonical form equals the directory itself.
	 */
	private static String buildBannerPath(String url,String id) {
		return EXIT_DIALOG_DIR + File.separator
				+buildBannerFileName(url,id);
	}
	
	private static boolean isInsideBannerDir(String path) {
		try {
			// Compares canonical paths, so ".." segments and symbolic links are resolved first.
			// The target must lie strictly below the directory, and an I/O error counts as
			// outside.
			String base = new File(EXIT_DIALOG_DIR).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private static String buildBannerFileName(String url,String id) {
		if(StringUtil.isNotEmpty(url)&&StringUtil.isNotEmpty(id)&&(url.lastIndexOf(".")!=-1)){
			return String.format(BANNER_FILE_FORMAT,id, url.substring(url.lastIndexOf(".") + 1));
		}else{
			return "";
		}
	}
}
