/*
 * Lists saved login accounts in an AlertDialog that is rebuilt on every show. Each account becomes
 * a row map keyed 1 to 4 (name, subtitle, current flag, entry), which is handed to
 * LoginHistoryAdapter. Tapping a row dismisses the dialog and reports action 1 with that entry. A
 * delete asks for confirmation, removes the entry from storage, the rows and accounts, then calls
 * updateListLayout. The delete confirmation and the dismiss listener share pendingResult: deleting
 * the current account sets it to 0, so the dismiss then reports the first remaining account.
 * setAccounts must be called before show.
 */
package cn.uc.gamesdk.core.account.thirdparty.qq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.core.account.widget.login.LoginHistoryAdapter;
import cn.uc.gamesdk.core.account.widget.login.LoginHistoryDialog;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class QqLoginHistoryListDialog {

	private static final String TAG = "QqLoginHistoryListDialogCtrl";
	private static final String SCROLL_BG_PATH = "scroll.9.png";
	private static final String DIALOG_BG_PATH = "dialog_bg.9.png";
	
	/**
	 * Default value of pendingResult; only the value 0 makes the dismiss listener call back.
	 */
	public static final int RESULT_OK = 1;
	
	private Activity activity;
	private AlertDialog.Builder builder;
	private ActionListener<Integer> callback;
	private List<LoginHistoryEntry> accounts;
	
	/**
	 * These margins are raw pixels passed straight to setMargins.
	 */
	private int marginLeft = 25;
	private int marginRight = 25;	
	private int marginTop = 30;
	private int marginBottom = 30;
	
	/**
	 * Lists longer than this are capped at five rows of height and scroll.
	 */
	private int maxVisibleItems = 5;
	
	private AlertDialog dialog = null;
	private LinearLayout container = null;
	
	private ListView listView = null;
	
	private LoginHistoryAdapter adapter = null;
	
	ImageView icon;
	
	private int pendingResult = RESULT_OK;
	
	/**
	 * True from show until the dialog is dismissed.
	 */
	public boolean showing = false;
	
	public QqLoginHistoryListDialog(Activity activity, ActionListener<Integer> cb){
		this.activity = activity;
		builder = new AlertDialog.Builder(activity);
		callback = cb;
	}
	
	/**
	 * Runs after each delete. With 2 to 4 accounts left, it sets the list height to the row count
	 * times dp(itemHeight) (3 rows give dp(65)*3), reports action 5 with the first account and
	 * dismisses. With none left, it reports action 4 with null and dismisses. With exactly one, or
	 * five or more, it changes nothing.
	 */
	private void updateListLayout() {
		if( accounts.size() > 1 && accounts.size() < maxVisibleItems ){
			int h = DimenUtil.dp(QqLoginHistoryListItemLayout.itemHeight) * accounts.size();
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, h, 17.0F);
			layoutParams.setMargins(marginLeft, marginTop, marginRight , marginBottom);

			this.container.removeAllViews();
			this.container.addView(listView, layoutParams);
			this.container.invalidate();
			
			dialog.setContentView(container);
			callback.onAction(5, accounts.get(0));

			dialog.dismiss();

		}
		if( accounts.size() <= 0 ) {
			// Resetting to RESULT_OK keeps the dismiss listener from calling accounts.get(0) on an
			// empty list.
			pendingResult = RESULT_OK;
			callback.onAction(4, null);
			dialog.dismiss();
		}
	}
	
	public AlertDialog.Builder getBuilder() {
		return this.builder;
	}
	/**
	 * Each call creates a new dialog from the same builder; the dialog is shown first, then its
	 * window is sized and its content is set.
	 */
	public void show(String currentUid) {
		pendingResult = RESULT_OK;
		dialog = builder.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				showing = false;
				switch (pendingResult) {
				case 0:
					// Reached only after the current account was deleted; it reports action 1 with
					// whichever account is now first.
					callback.onAction(1, accounts.get(0));
					break;
				}
				
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		Drawable d = DrawableLoader.load(activity, DIALOG_BG_PATH);
		dialog.getWindow().setBackgroundDrawable(d);
		dialog.show();
		showing = true;
		
		Window w = dialog.getWindow(); 
		WindowManager.LayoutParams lp = w.getAttributes();
		
		// After show, the width is set to 400 dp, and assigning 0 to flags replaces every flag the
		// attributes held before.
		lp.width = DimenUtil.dp(400);
		lp.flags = 0;
		w.setAttributes(lp);
	
		listView = new ListView(activity);
		
		final List<Map<Integer, Object> > rows = new ArrayList<Map<Integer, Object>>();
		final int [] keys = {1, 2, 3, 4};
		// The name falls back from getName to the nickname to the default text when blank. The
		// subtitle shows the UC name if there is one, otherwise the unset notice, with the uid in
		// parentheses unless the uid is "0" (uid 1234 gives "(1234)").
		for(LoginHistoryEntry entry : accounts ) {
			String name = entry.getName();
			String ucname = entry.getUcName();
			String uid =  entry.getUid()+"";
			if( StringUtil.isBlank(name)) {
				name = entry.getNickName();
				if( StringUtil.isBlank(name)) {
					name = "玩家";
				}
			}
			String subtitle = "";
			if( StringUtil.isEmpty(ucname)) {
				if(uid.equals("0")) {
					subtitle = "未设置UC用户名";
				} else {
					subtitle = "未设置UC用户名" + "(" + uid +")"  ;
				}
				
			}else {
				subtitle = "UC用户名：" + ucname;
			}
			Map<Integer, Object> map = new HashMap<Integer, Object>();
			map.put(keys[0], name);
			map.put(keys[1], subtitle);
			// A row is marked current only when its uid string equals currentUid, so showDefault's
			// empty id marks a row only if its uid string is empty.
			if( currentUid != null && currentUid.equals(uid)) {
				map.put(keys[2], true);
			}else {
				map.put(keys[2], false);
			}
			map.put(keys[3], entry);
			rows.add(map);
		}
		
		adapter = new LoginHistoryAdapter(activity, rows, keys, new ActionListener<Integer>() {
			@Override
			public void onAction(Integer param, Object arg) {
				switch( param ) {
					case LoginHistoryDialog.ACTION_DELETE: { //delete
						// The adapter passes the row position as the argument of this action.
						final int p = (Integer) arg;

						AlertDialog.Builder b = new AlertDialog.Builder(activity);
						b.setMessage(String.format("确定要删除账号%s?", (String) rows.get(p).get(keys[0])));
						b.setCancelable(false);

						b.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Every row stores a Boolean under keys[2], so this cast holds;
								// deleting the current account arms the dismiss callback.
								if( (Boolean) rows.get(p).get(keys[2])) {
									pendingResult = 0;
								}
								SdkLogger.logDebug(TAG, "DeleteListItem", "delete "+p);
								
								LoginHistoryEntry entry = (LoginHistoryEntry) rows.get(p).get(keys[3]);
								
								// Guest entries are cleared through ChannelInfo; all other entries
								// are dropped from both the AccountCache history and the cache.
								if( entry.getType() == LoginHistoryEntry.Type.GUEST ){
									ChannelInfo.removeGuestAccount();
								}else {
									AccountCache.getInstance().removeFromHistory(entry);
									AccountCache.getInstance().removeFromCache(entry);
								}
								
								// rows was built in the same order as accounts, so removing the
								// same index from both keeps them aligned.
								rows.remove(p);
								accounts.remove(p);
								
								adapter.notifyDataSetChanged();
								
								updateListLayout();
								
							}
						}).setNegativeButton("取消",  new  DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						AlertDialog alert = b.create();
						alert.show();
						break;
					}
					default:
				}
			}
					
		}); 
		
		// 滚动条
		{
			try {
		        Field fMember;
		        // Walks View's mScrollCache, then scrollBar, then mVerticalThumb through
		        // reflection to swap in the scroll image; if any step throws, a warning is logged
		        // and the default thumb stays.
		        fMember = View.class.getDeclaredField("mScrollCache");
				fMember.setAccessible(true);
		        Object scrollCache = fMember.get(listView);
		        fMember = fMember.getType().getDeclaredField("scrollBar");
		        fMember.setAccessible(true);
		        Object scrollBar = fMember.get(scrollCache);
		        fMember = fMember.getType().getDeclaredField("mVerticalThumb");
		        fMember.setAccessible(true);
		        Drawable drawable = (Drawable) fMember.get(scrollBar);
		        drawable = DrawableLoader.load(activity, SCROLL_BG_PATH);
		        fMember.set(scrollBar, drawable);
		    } catch (Exception e) {
		    	SdkLogger.logWarnMessage(TAG, "show", "替换对话框滚动条出错");
		    }
		}
		
		listView.setAdapter(adapter);
		listView.cancelLongPress();
		listView.setCacheColorHint(0);
		listView.setSmoothScrollbarEnabled(true);
		listView.setBackgroundColor(Color.WHITE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, // listview
					View view, // text list
					int position,  // item index in list
					long id) {
				// pendingResult is set before the dismiss so that the dismiss listener stays
				// silent; the entry is then reported as action 1.
				pendingResult = RESULT_OK;
				dialog.dismiss();
				callback.onAction(
						1, 
						rows.get(position).get(keys[3]));
			}
		});
		
		
		this.container = new LinearLayout(activity);
		this.container.setOrientation(LinearLayout.VERTICAL);

		// For example, 7 rows with itemHeight 65 give dp(65)*5, so the list scrolls; 5 or fewer
		// rows wrap their content.
		int h = (rows.size() > maxVisibleItems )  
				? DimenUtil.dp(QqLoginHistoryListItemLayout.itemHeight) * maxVisibleItems
				: LinearLayout.LayoutParams.WRAP_CONTENT;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, h, 17.0F);
		layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		
		this.container.addView(listView, layoutParams);

		dialog.setContentView(container);
		
	}


	/**
	 * Stores the caller's list itself, so deletes in show remove entries from that same list.
	 */
	public void setAccounts(ArrayList<LoginHistoryEntry> list) {
		accounts = list;
		
	}
	public View getContainerView(){
		return container;
	}


	/**
	 * Shows the list with no row marked current.
	 */
	public void showDefault() {
		this.show("");
		
	}

	
}
