/*
 * Shows a popup list of stored login names, read from one of three stores chosen by mode, and lets
 * the user pick or delete an entry. show() loads the entries into two parallel lists: records
 * holds the model objects, and rows holds maps keyed 1 for name, 2 for last login time and 3 for
 * the selected flag. rows goes to LoginHistoryAdapter, and each row's delete click comes back as
 * ACTION_DELETE, then to a confirmation box and then to removeItem. Deletion hits the store first
 * through deleteRecord; only on success are both lists trimmed at the same index and the listener
 * told. show() must run before removeItem or getView, since it creates dialog, adapter, listView
 * and container.
 */
package cn.uc.gamesdk.core.account.widget.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.db.dao.UserRecordDao;
import cn.uc.gamesdk.lib.cache.account.UserCache;
import cn.uc.gamesdk.lib.cache.account.UserLoginRecordCache;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.model.account.LoginAccountRecord;
import cn.uc.gamesdk.lib.model.account.UserLoginRecord;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class LoginHistoryDialog {

	private static final String LOG_TAG = "LoginHistoryDialog";

	/**
	 * Action code LoginHistoryItem sends, with its row position, when its delete button is
	 * clicked; show() handles it in the adapter's listener.
	 */
	public static final int ACTION_DELETE = 1;

	private Context context;
	private AlertDialog.Builder builder;
	/**
	 * Receives the dialog's outcomes: code 1 with the picked record, 2 with the row count once the
	 * list is empty, 3 when the deleted name equals SdkConfig.currentUserName, and 4 with the
	 * deleted name.
	 */
	private ActionListener<Integer> listener;

	// 列表来源：100 用户表，60 账号表，300 按登录方式区分的登录记录
	private int mode = 60;
	/**
	 * Used by the login-history store both when loading (mode 300) and when deleting entries of
	 * this user type.
	 */
	private int userType = 0;

	private static final String SCROLL_THUMB_IMAGE = "scroll.9.png";
	private static final String DIALOG_BG_IMAGE = "dialog_bg.9.png";

	private int marginLeft = 25;
	private int marginRight = 25;
	private int marginTop = 30;
	private int marginBottom = 30;

	/**
	 * Rows shown before the list gets a fixed height and scrolls instead.
	 */
	private int maxVisibleItems = 5;

	private AlertDialog dialog = null;

	private LinearLayout container = null;

	private ListView listView = null;

	private LoginHistoryAdapter adapter = null;

	/**
	 * Set true right after dialog.show() and back to false by the dismiss listener; callers read
	 * it directly.
	 */
	public boolean isShowing = false;

	/**
	 * mode and userType are set after the private constructor runs, and both are read later by
	 * show() and the delete path.
	 */
	public LoginHistoryDialog(Context context, int mode, int userType, ActionListener<Integer> listener) {
		this(context, listener);
		this.mode = mode;
		this.userType = userType;
	}

	private LoginHistoryDialog(Context context, ActionListener<Integer> listener) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		this.listener = listener;
	}

	/**
	 * Example: with 6 rows the list has the fixed 5-item height. Deleting one leaves 5, which is
	 * not below maxVisibleItems, so the height stays. Deleting another leaves 4, and the list
	 * switches to wrap content. When the last row goes, the listener gets code 2 and the dialog
	 * closes. If the store delete fails, neither list changes.
	 */
	private void removeItem(final List<Map<Integer, Object>> rows, final int index, List<Object> records) {
		// Key 1 holds the account name that show() wrote.
		final String name = rows.get(index).get(1).toString();
		if (deleteRecord(name, userType) == true) {

			rows.remove(index);

			String deletedName = null;

			// The cast follows the same mode branch show() used to fill records, so each element
			// has this type.
			if (mode == 100) {
				LoginAccountRecord deletedRecord = (LoginAccountRecord) records.remove(index);
				deletedName = deletedRecord.getAccount();
			}
			else if (mode == 60) {
				UserRecord deletedRecord = (UserRecord) records.remove(index);
				deletedName = deletedRecord.getAccount();
			}
			else if (mode == 300) {
				UserLoginRecord deletedRecord = (UserLoginRecord) records.remove(index);
				deletedName = deletedRecord.getName();
			}

			adapter.setRows(rows);
			adapter.notifyDataSetChanged();

			if (rows.size() <= 0) {
				listener.onAction(2, rows.size());
				dialog.dismiss();
			} else {

				if (rows.size() < maxVisibleItems) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
					params.setMargins(marginLeft, marginTop, marginRight, marginBottom);

					container.updateViewLayout(listView, params);
				}
			}

			// deletedName stays null if mode is none of the three, and then this equals check
			// simply fails.
			if (SdkConfig.currentUserName.equals(deletedName)) {
				listener.onAction(3, null);
			}

			listener.onAction(4, deletedName);
		}
	}

	/**
	 * Routes to the store that matches mode; any other mode returns false, so removeItem changes
	 * nothing.
	 */
	private boolean deleteRecord(String name, int userType) {
		boolean ret = false;

		if (mode == 100) {
			ret = removeUser(name);
		}
		else if (mode == 300) {
			ret = removeAccountByType(name, userType);
		}
		else if (mode == 60) {
			ret = removeAccount(name);
		}

		return ret;
	}

	/**
	 * Deletes by a record that holds only the account name; the result is true when the store
	 * reports at least one deleted row.
	 */
	private boolean removeAccount(String name) {
		UserRecordDao uaCache = AccountCache.getUserRecordDao();

		UserRecord userRecord = new UserRecord();
		userRecord.setAccount(name);

		return uaCache.delete(userRecord) > 0;
	}

	/**
	 * The delete key carries both the name and this dialog's userType.
	 */
	private boolean removeAccountByType(String name, int userType) {
		UserLoginRecordCache ulrCache = AccountCache.getLoginHistory();

		UserLoginRecord userLoginRecord = new UserLoginRecord();
		userLoginRecord.setName(name);
		userLoginRecord.setUserType(userType);

		return ulrCache.delete(userLoginRecord) > 0;
	}

	private boolean removeUser(String name) {
		UserCache uCache = AccountCache.getTicketDao();

		LoginAccountRecord user = new LoginAccountRecord();
		user.setAccount(name);

		return uCache.delete(user) > 0;
	}

	private ArrayList<UserRecord> loadAccounts() {
		return AccountCache.getUserRecordDao().getAll();
	}

	private ArrayList<LoginAccountRecord> loadUsers() {
		return AccountCache.getTicketDao().getAll();
	}

	private ArrayList<UserLoginRecord> loadRecords() {
		return AccountCache.getLoginHistory().getByUserType(userType);
	}

	public AlertDialog.Builder getBuilder() {
		return builder;
	}

	/**
	 * Each call replaces dialog, listView, adapter and container. The window width is set after
	 * dialog.show(), and the content view is set last, once the list and its container exist.
	 */
	public void show(String selectedName) {
		dialog = builder.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isShowing = false;
			}
		});

		dialog.setCanceledOnTouchOutside(true);

		dialog.getWindow().setBackgroundDrawable(DrawableLoader.loadDrawable(context, DIALOG_BG_IMAGE));

		dialog.show();

		isShowing = true;

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DimenUtil.scale(460);
		// Setting flags to 0 clears every window flag the dialog had, dim-behind included.
		lp.flags = 0;
		window.setAttributes(lp);

		listView = new ListView(context);

		final List<Map<Integer, Object>> rows = new ArrayList<Map<Integer, Object>>();

		// Column keys shared with the adapter and LoginHistoryItem.update: 1 for name, 2 for last
		// login time, 3 for the selected flag.
		int[] keys = { 1, 2, 3 };

		// Holds each row's model object at the same index as rows, so a list position maps
		// straight to its record.
		final List<Object> records = new ArrayList<Object>();

		if (mode == 100) {
			for (LoginAccountRecord acc : loadUsers()) {
				Map<Integer, Object> data = new HashMap<Integer, Object>();
				String tmpName = acc.getAccount();

				// Entries with an empty name or a '#' in the name are skipped and never enter
				// either list.
				if (!StringUtil.isNotEmpty(tmpName) || tmpName.contains("#")) {
					continue;
				}

				records.add(acc);

				data.put(keys[0], acc.getAccount());
				data.put(keys[1], acc.getLastLoginTime());

				if (selectedName == null || false == selectedName.equals(tmpName)) {
					data.put(keys[2], false);
				} else {
					data.put(keys[2], true);
				}

				rows.add(data);
			}
		}
		else if (mode == 60) {
			for (UserRecord acc : loadAccounts()) {
				Map<Integer, Object> data = new HashMap<Integer, Object>();

				String tmpName = acc.getAccount();

				if (!StringUtil.isNotEmpty(tmpName) || tmpName.contains("#")) {
					continue;
				}

				records.add(acc);

				data.put(keys[0], acc.getAccount());
				data.put(keys[1], acc.getLastLoginTime());

				if (selectedName == null || false == selectedName.equals(tmpName)) {
					data.put(keys[2], false);
				} else {
					data.put(keys[2], true);
				}
				rows.add(data);
			}
		}
		else if (mode == 300) {
			for (UserLoginRecord ulr : loadRecords()) {
				Map<Integer, Object> data = new HashMap<Integer, Object>();

				String tmpName = ulr.getName();

				// This source skips only empty names; names containing '#' are kept.
				if (!StringUtil.isNotEmpty(tmpName)) {
					continue;
				}

				records.add(ulr);

				data.put(keys[0], ulr.getName());
				data.put(keys[1], ulr.getLastLoginTime());

				if (selectedName == null || false == selectedName.equals(tmpName)) {
					data.put(keys[2], false);
				} else {
					data.put(keys[2], true);
				}
				rows.add(data);
			}
		}

		adapter = new LoginHistoryAdapter(context, rows, keys, new ActionListener<Integer>() {

			@Override
			public void onAction(Integer what, Object obj) {
				switch (what) {

				case ACTION_DELETE:
					// index is captured when delete is clicked, so it must still point at the same
					// row when the user confirms.
					final int index = ((Integer) obj).intValue();

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(String.format("确定要删除账号%s?",
							(String) rows.get(index).get(1)));
					builder.setCancelable(false);
					// Only the positive button deletes; the box cannot be cancelled by back or an
					// outside touch.
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeItem(rows, index, records);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
					break;

				default:
					break;
				}
			}
		});

		// Swaps the list's vertical scrollbar thumb for the packaged image by reading hidden View
		// fields; if any field or type is missing, the exception is logged and the default thumb
		// stays.
		try {
			Field fScrollCacheField = View.class.getDeclaredField("mScrollCache");
			fScrollCacheField.setAccessible(true);
			Object fScrollCache = fScrollCacheField.get(listView);
			Field scrollBarField = fScrollCacheField.getType().getDeclaredField("scrollBar");
			scrollBarField.setAccessible(true);
			Object scrollBar = scrollBarField.get(fScrollCache);
			Field verticalThumbField = scrollBarField.getType().getDeclaredField("mVerticalThumb");
			verticalThumbField.setAccessible(true);
			Drawable verticalThumb = (Drawable) verticalThumbField.get(scrollBar);
			verticalThumbField.set(scrollBar, DrawableLoader.loadDrawable(context, SCROLL_THUMB_IMAGE));
		} catch (Exception e) {
			SdkLogger.error(LOG_TAG, "show", "替换对话框滚动条出错");
		}

		listView.setAdapter(adapter);
		listView.cancelLongPress();
		listView.setCacheColorHint(0);
		listView.setSmoothScrollbarEnabled(true);
		listView.setBackgroundColor(Color.WHITE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes records, which is aligned with the adapter's rows.
				listener.onAction(1, records.get(position));
				dialog.dismiss();
			}
		});

		container = new LinearLayout(context);

		int height = LinearLayout.LayoutParams.WRAP_CONTENT;

		// Example: with itemHeight 65 and 7 records, the height becomes the scaled value of 65
		// times 5; with 5 or fewer records the list wraps its content.
		if (records.size() > maxVisibleItems) {
			height = DimenUtil.scale(LoginHistoryItem.itemHeight)
					* maxVisibleItems;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height, 17);
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		container.addView(listView, params);

		dialog.setContentView(container);
	}

	public View getView() {
		return container;
	}

	/**
	 * Shows the list with an empty string as the selection name.
	 */
	public void showWithNoSelection() {
		show("");
	}
}
