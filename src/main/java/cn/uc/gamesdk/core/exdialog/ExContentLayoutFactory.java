/*
 * Builds the extra content view shown in the exit dialog from a JSON array of style entries.
 * getExContentView loads that array, falling back to DEFAULT_CONFIG, and lets pickConfig choose
 * one entry. It then passes the entry's "params" list to the text, button or image builder that
 * matches its "type". The chosen type is stored as the view's tag and in ExDialogCtrl.dialogStyle.
 * ExDialogCtrl.statSuffix is reset here and set by the image builder, so the statistics keys
 * logged by the click handlers depend on the latest call. Buttons open a business page or URL
 * through LocalStore, and banners start a download through ExDialogCtrl.
 */
package cn.uc.gamesdk.core.exdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.store.LocalStore;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.ColorButton;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.app.AppVersion;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExContentLayoutFactory {
	
	/**
	 * Values of an entry's "type" key; the chosen value also becomes the content view's tag and
	 * ExDialogCtrl.dialogStyle.
	 */
	public static final int TYPE_BUTTONS = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	
	private static final String TAG="ExContentLayoutFactory";
	/**
	 * Package whose installed state pickConfig checks; once it is found, the image style is no
	 * longer picked.
	 */
	private static final String NINEGAME_PACKAGE = "cn.ninegame.gamemanager"; //客户端包名
	
	/**
	 * Built-in style list, parsed when configArray is null or when pickConfig finds no usable
	 * entry. It holds a type 0 button entry and a type 2 image entry, written with single-quoted
	 * strings, which the org.json parser accepts.
	 */
	private static final String DEFAULT_CONFIG = "[{'type':0,'intervalForBack':8,'params':[{'action':'codecenter','icon':'gift.png','business':'codecenter','url':'','text':'领取礼包'},{'action':'bbs','icon':'forum.png','business':'bbs','url':'','text':'参加活动'}]},{'type':2,'intervalForBack':8,'buttons':[{'action':'codecenter','icon':'gift.png','business':'codecenter','url':'','text':'领取礼包'},{'action':'bbs','icon':'forum.png','business':'bbs','url':'','text':'参加活动'}],'params':[{'action':'goBanner','icon':'gift.png','business':'banner','url':'http://9game.cn/outurl.html?linkid=1144','id':'0001'}]}]";
	
	/**
	 * Process-wide flag. It is cleared the first time the image style is returned or the package
	 * is found installed, and nothing in this class sets it back to true, so the image style is
	 * picked at most once per process.
	 */
	private static boolean firstLoad = true;
	/**
	 * Entry chosen by the last getExContentView call; it is set to null first, so a failed pick
	 * never leaves the previous entry in place.
	 */
	public static JSONObject currentConfig = null;
	/**
	 * Style list read by pickConfig. It is replaced by the parsed DEFAULT_CONFIG when it is null
	 * or yields no entry, and that replacement also holds for later calls.
	 */
	public static JSONArray configArray = null;
	
	/**
	 * Returns null when parsing or a builder throws JSONException, for example for a text entry
	 * with an empty params list, so callers must handle a null view.
	 */
	public static View getExContentView(Context context) {
		View exContentLayoutView=null;
		try {
			if(configArray == null){
				SdkLogger.logDebug(TAG, "getExContentView", "读取DEFAULT_CONFIG");
				configArray = new JSONArray(DEFAULT_CONFIG);  
			}
			// Cleared before each build; only the image builder sets a suffix, so text and button
			// stats carry none.
			ExDialogCtrl.statSuffix = "";
			currentConfig = null;
			currentConfig = pickConfig(context, configArray);
			if(currentConfig==null){
				//如果没有拿到下发的参数. 则使用默认配置参数.
				SdkLogger.logDebug(TAG, "getExContentView", "下发参数有误，读取默认配置参数");
				// Falls back to the default list, from which pickConfig returns its image entry or
				// its button entry, depending on firstLoad.
				configArray = new JSONArray(DEFAULT_CONFIG);  
				currentConfig = pickConfig(context, configArray);
			}
			int type = currentConfig.optInt("type");
			JSONArray params = currentConfig.optJSONArray("params");
			
			// Any type other than 1 or 2, including a missing key (optInt gives 0), gets the
			// button layout.
			switch(type){
				//优先根据选出的currentConfig中的type决定继续分配显示button/text/image
				case TYPE_TEXT:
					exContentLayoutView = createTextLayout(context, params);
					break;	
				case TYPE_IMAGE:
					exContentLayoutView = createImageLayout(context, params);
					break;
				case TYPE_BUTTONS:
				default:
					exContentLayoutView = createButtonLayout(context, params);
					break;
			}
			
			// Both branches store the type itself, so the tag always equals it; an unknown type
			// such as 5 gives a button layout tagged 5, and dialogStyle becomes 5 too.
			if(type!=TYPE_BUTTONS){
				//image或者text的styleType属性为1或2
				exContentLayoutView.setTag(type);
			}else{
				//button styleType属性为0
				exContentLayoutView.setTag(0);
			}
			
			ExDialogCtrl.dialogStyle = type;
		} catch (JSONException e) {
			SdkLogger.logErrorDetail(TAG, "getExContentView", "json", "", e,2,"core_4.3.1");
		}
		return exContentLayoutView;
	}

	/**
	 * 在configArray中选取应该显示的currentConfig
	 * 选取规则:
	 * 	1. 如果未安装NINEGAME_PACKAGE对应的客户端 且 firstLoad为true, 则选择image的样式, 并将firstLoad置为false.
	 *  2. 其他情况下, 返回非image样式中type最小的样式.
	 */
	private static JSONObject pickConfig(Context context,
			JSONArray currentConfigArray) throws JSONException {
		JSONObject higherStyle = null;
		JSONObject curStyle = null;
		// Trace with DEFAULT_CONFIG, firstLoad true and the package absent: entry 0 (type 0)
		// becomes higherStyle, then entry 1 (type 2) is returned and firstLoad is cleared. The
		// next call skips entry 1 and returns entry 0. An image entry placed first is returned
		// before later entries are looked at.
		for(int i=0; i<currentConfigArray.length(); i++){
			curStyle = currentConfigArray.getJSONObject(i);
			int curType = curStyle.optInt("type");
			// Checked on every iteration before the type test, so an installed package clears
			// firstLoad even when the first entry is an image.
			if(AppVersion.isInstalled(context, NINEGAME_PACKAGE)){
				firstLoad = false;
			}
			//首次且未安装客户端时展示image样式
			if( curType == ExContentLayoutFactory.TYPE_IMAGE ){
				if(firstLoad == true){
					firstLoad = false;
					return curStyle;
				}
			}else if(higherStyle == null){
				higherStyle = curStyle;
			}else{
				// The strict comparison keeps the earlier entry when types are equal. With no
				// non-image entry, or an empty array, the method returns null.
				if(higherStyle.optInt("type")>curStyle.optInt("type")){
					//选取type较小的样式
					higherStyle = curStyle;
				}
			}
		}
		return higherStyle;
	}
	
	/**
	 * Uses only the first params item; an empty list makes getJSONObject throw, which
	 * getExContentView turns into a null view.
	 */
	private static View createTextLayout(Context context, JSONArray params) throws JSONException {		
		LinearLayout layout=new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,3.0f);
		ll.setMargins(20, 0, 10, 10); //android:margin属性是设置边距
		JSONObject item = params.getJSONObject(0);
		String text;
		text = item.optString("text", "");
		
		TextView tv=new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		// TextView.setTextSize(float) takes sp units, so the scaled pixel size is converted
		// through the display density first.
		tv.setTextSize(DimenUtil.pxToDip(DimenUtil.scale(24), DimenUtil.getDensity()));
		tv.setGravity(Gravity.LEFT);
		layout.addView(tv,ll);
		return layout;
	}
	
	 /**
	  * Adds one ColorButton per params item, stacked vertically. Every button shares the same
	  * fill-parent params with weight 16, so the buttons split the height evenly.
	  */
	 private static View createButtonLayout(Context context,JSONArray params) throws JSONException {
		
	     LinearLayout layout = new LinearLayout(context);
	     layout.setOrientation(LinearLayout.VERTICAL);
	     LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 16.0F); 
	     ll.setMargins(10, 0, 10, 10); 
	     LinearLayout.LayoutParams btnLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16.0F);//设置textview的尺寸、位置
	     for(int i=0;i<params.length();i++)
	     {
	    	 JSONObject item = params.getJSONObject(i);
				
	    	 final String text = item.optString("text", "");
	    	 final String finalIcon=item.optString("icon", "");
	    	 final String url = item.optString("url", "");
	    	 final String business = item.optString("business", "");
	    	 final String action = item.optString("action", "");
	    	 
	    	 ColorButton btn = new ColorButton(context,"#ffffff");
	    	 
	    	 TextView tv=new TextView(context);
	    	 tv.setText(text);
	    	 tv.setTextColor(Color.WHITE);
	    	 tv.setTextSize(DimenUtil.pxToDip(DimenUtil.scale(24), DimenUtil.getDensity()));
	    	 tv.setGravity(Gravity.CENTER);
	    	 //给文字增加padding,用于显示drawableLeft
	    	 tv.setCompoundDrawablePadding(10);
	    	 if (StringUtil.isNotEmpty(finalIcon))
	    	 {
	    		 Drawable gimage = DrawableLoader.loadDrawable(context,finalIcon);
	    		 //设置大小.
	    		 gimage.setBounds(new Rect(0,0,DimenUtil.scale(40),DimenUtil.scale(40)));
	    		 tv.setCompoundDrawables (gimage, null, null, null);
	    	 }
	    	 //设置click监听,点击前的动画效果
	    	 btn.setOnTouchListener(new View.OnTouchListener(){
		    	 @Override
		    	 public boolean onTouch(View v, MotionEvent event) {
		    	 // Shows the pressed colour on touch-down and restores white on touch-up.
		    	 // Returning false leaves the event to the button's own handling, so the click
		    	 // listener below still fires.
		    	 if(event.getAction()==MotionEvent.ACTION_DOWN)    
		    	    {
		    	        if (v instanceof ColorButton) {
		    	        	((ColorButton)v).setColor("#ef7f25");
		    	        }
		    	    }else if(MotionEvent.ACTION_UP==event.getAction()) 
		    	    {
		    	    	if (v instanceof ColorButton) {
		    	    		((ColorButton)v).setColor("#ffffff");
		    	    	}
		    	    }
		    	 return false;
		    	 }
		    	 });
	    	 
	    	 //设置button的点击事件
	    	 btn.setOnClickListener(new View.OnClickListener(){
	    		 @Override
	    		 public void onClick(View v){
	    		 // A non-empty business takes priority over url; when both are empty, the page
	    		 // opens with an empty url. The stat key uses action, or "exPage" when action is
	    		 // empty.
	    		 if(StringUtil.isNotEmpty(business)){
	    			 LocalStore.openBusiness(business, "","from=sdk_quit");
	    		 }else {
	    			 LocalStore.openPage("exPage", url);
	    		 }
	    		 if (StringUtil.isNotEmpty(action)){
	    		      ExDialogCtrl.logExDialogStat(action, "L");
	    		 }else {
	    			 ExDialogCtrl.logExDialogStat("exPage", "L");
	    		 }
	    		 }
	    	 });
	    	 //将textView添加进button, 并加入btn的配置参数btnLl
	    	 btn.addView(tv,btnLl);
	    	 //将button添加进layout, 并加入layout的配置参数ll
	    	 layout.addView(btn,ll);
	     }
	     return layout;
	    }

	/**
	 * Adds one clickable banner per params item. The bitmap comes from the file that
	 * ExDialogCtrl.updateBannerImages preloads for the item's icon and id, or from the bundled
	 * default image when that file is absent.
	 */
	private static View createImageLayout(Context context, JSONArray params) throws JSONException {
		LinearLayout layout = new LinearLayout(context);
	     layout.setOrientation(LinearLayout.VERTICAL);
	     LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 16.0F);
	     ll.setMargins(0, 0, 0, 0); //android:margin属性是设置边距
	     LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 16.0F);     //设置imageview的尺寸、位置
	     ll1.setMargins(0, 0, 0, 0);
	     for(int i=0;i<params.length();i++)
	     {
	    	 JSONObject item = params.getJSONObject(i);
	    	 String text = item.optString("text", "");
	    	 String icon = item.optString("icon", "");
	    	 final String url = item.optString("url", "");
	    	 final String business = item.optString("business", "");
	    	 final String action = item.optString("action", "");
	    	 // Overwritten for each item, so with several items the stat suffix carries the last
	    	 // item's id; id "0001" gives "_0001".
	    	 ExDialogCtrl.statSuffix = "_"+item.optString("id", "");
	    	 LinearLayout layoutImg = new LinearLayout(context);
	    	 ImageView iv = new ImageView(context);
	    
	    	 iv.setImageBitmap(ExDialogCtrl.getBannerBitmap(icon,item.optString("id", "")));
	    	 //设置click监听,点击前的动画效果
	    	 layoutImg.setOnTouchListener(new View.OnTouchListener(){
	    		 @Override
	    		 public boolean onTouch(View v, MotionEvent event) {
	    		 if(event.getAction()==MotionEvent.ACTION_DOWN)    
	    		    {
	    		        if (v instanceof ColorButton) {
	    		        	((ColorButton)v).setColor("#ef7f25");
	    		        }
	    		    }else if(MotionEvent.ACTION_UP==event.getAction()) 
	    		    {
	    		    	if (v instanceof ColorButton) {
	    		    		((ColorButton)v).setColor("#ffffff");
	    		    	}
	    		    }
	    		 return false;
	    		 }
		    	 });
	    	 //设置layoutImg的点击事件
	    	 layoutImg.setOnClickListener(new View.OnClickListener(){
	    		 @Override
	    		 public void onClick(View v){
	    		 // An empty url skips the download, but the click is still counted.
	    		 if(StringUtil.isNotEmpty(url)){
	    			 ExDialogCtrl.downloadNineGame(url);
	    		 }
	    		 if (StringUtil.isNotEmpty(action)){
	    			 ExDialogCtrl.logExDialogStat(action, "L");
	    		 }else {
	    			 ExDialogCtrl.logExDialogStat("exPage", "L");
	    		 }
	    		 }
	    	 });
	    	 layoutImg.addView(iv,ll1);
	    	 layout.addView(layoutImg,ll);
	     }
	     return layout;
	}
	
}
