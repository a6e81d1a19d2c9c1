/*
 * Builds one row of the login history list: a text column with the account name and last login
 * time, a delete button on the right and a current-account mark on the left. The constructor
 * builds the whole view tree. update() then fills one column at a time, using the same keys the
 * dialog uses. A delete click reports LoginHistoryDialog.ACTION_DELETE, with the position given at
 * construction, to the listener installed by setDeleteListener. The two images are static: the
 * first item built loads them, and later items share them.
 */
package cn.uc.gamesdk.core.account.widget.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

@SuppressLint("ViewConstructor")
public class LoginHistoryItem extends RelativeLayout {

	private static final String LOG_TAG = "LoginHistoryItem";

	private Context context;

	/**
	 * Fixed at construction and sent with delete clicks, so it must equal the row's index in the
	 * dialog's lists.
	 */
	private int position;

	private RelativeLayout contentLayout = null;
	private TextView nameView;
	private TextView lastLoginView;
	private ImageView deleteButton;
	private ImageView currentMark;

	private static final int ID_DELETE = 1;
	private static final int ID_CURRENT = 2;
	private static final int ID_NAME = 3;
	private static final int ID_LAST_LOGIN = 4;

	private static final String DELETE_IMAGE = "del_user.9.png";

	private static final String CURRENT_IMAGE = "cur_user.png";

	/**
	 * Base height before scaling. The dialog multiplies its scaled value by the visible-row limit,
	 * so setItemHeight changes both rows built later and the list height.
	 */
	public static int itemHeight = 65;

	/**
	 * Shared by every item; loaded on first construction and not reloaded after that.
	 */
	private static Drawable currentDrawable = null;

	private static Drawable deleteDrawable = null;

	private RelativeLayout.LayoutParams textParams;

	private RelativeLayout.LayoutParams markParams;

	private RelativeLayout.LayoutParams deleteParams;

	private ActionListener<Integer> deleteListener = null;

	public LoginHistoryItem(Context context, int position) {
		super(context);

		this.context = context;
		this.position = position;

		this.contentLayout = new RelativeLayout(this.context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17);

		this.deleteButton = new ImageView(this.context);
		this.deleteButton.setId(ID_DELETE);

		this.currentMark = new ImageView(this.context);
		this.currentMark.setId(ID_CURRENT);

		this.nameView = new TextView(this.context);
		this.nameView.setLayoutParams(params);
		this.nameView.setGravity(Gravity.LEFT);
		this.nameView.setId(ID_NAME);
		this.nameView.setTextColor(Color.BLACK);

		this.lastLoginView = new TextView(this.context);
		this.lastLoginView.setLayoutParams(params);
		this.lastLoginView.setId(ID_LAST_LOGIN);
		this.lastLoginView.setGravity(Gravity.LEFT);
		this.lastLoginView.setTextColor(Color.GRAY);

		if (LoginHistoryItem.currentDrawable == null) {
			LoginHistoryItem.currentDrawable = DrawableLoader.loadDrawable(this.context, CURRENT_IMAGE);
		}

		if (LoginHistoryItem.deleteDrawable == null) {
			LoginHistoryItem.deleteDrawable = DrawableLoader.loadDrawable(this.context, DELETE_IMAGE);
		}

		// The delete button is added first so the text column can be placed LEFT_OF its id.
		this.deleteParams = new LayoutParams(DimenUtil.scale(75), LayoutParams.FILL_PARENT);
		this.deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		this.deleteButton.setImageDrawable(LoginHistoryItem.deleteDrawable);
		this.deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);

		this.deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// With no listener set, delete clicks do nothing.
				if (deleteListener != null) {
					deleteListener.onAction(LoginHistoryDialog.ACTION_DELETE, position);
				}
			}
		});

		this.contentLayout.addView(this.deleteButton, deleteParams);

		this.markParams = new LayoutParams(DimenUtil.scale(13), DimenUtil.scale(13));
		this.markParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// These margins and the text column's left margin are raw pixels, unlike the sizes passed
		// through DimenUtil.scale.
		this.markParams.rightMargin = 12;
		this.markParams.leftMargin = 12;
		this.markParams.addRule(RelativeLayout.CENTER_VERTICAL);

		this.contentLayout.addView(this.currentMark, markParams);

		LinearLayout infoLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		infoParams.gravity = Gravity.CENTER_VERTICAL;
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);

		// 调整控件字体大小
		nameView.setTextSize(DimenUtil.pxToSp(DimenUtil.scale(18), DimenUtil.getDensity()));
		lastLoginView.setTextSize(DimenUtil.pxToSp(DimenUtil.scale(16), DimenUtil.getDensity()));

		infoLayout.addView(nameView, infoParams);
		infoLayout.addView(lastLoginView, infoParams);

		this.textParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.textParams.addRule(RelativeLayout.LEFT_OF, ID_DELETE);
		this.textParams.leftMargin = 37;

		this.contentLayout.addView(infoLayout, textParams);

		// Each row gets a scaled width of 460 and a scaled height of itemHeight, read at
		// construction time.
		addView(this.contentLayout, new LayoutParams(DimenUtil.scale(460), DimenUtil.scale(itemHeight)));
	}

	public static void setItemHeight(int height) {
		LoginHistoryItem.itemHeight = height;
	}

	// columnId 对应对话框中的列键：1 账号名，2 最近登录，3 是否当前账号
	public void update(int columnId, Object obj) {

		// obj must match the column: a String for 1 and 2, a Boolean for 3.
		switch (columnId) {
		case 1:
			nameView.setText((String) obj);
			break;
		case 2:
			String lastLoginName = null;

			// A null or empty time shows a placeholder instead.
			if (obj == null || StringUtil.isEqual("", (String) obj)) {
				lastLoginName = "无";
			} else {
				lastLoginName = (String) obj;
			}
			lastLoginView.setText("最近登录:" + lastLoginName);
			break;
		case 3:
			Boolean flag = (Boolean) obj;
			// Only true sets the mark; false leaves whatever background the mark already has.
			if (flag == true) {
				this.currentMark.setBackgroundDrawable(LoginHistoryItem.currentDrawable);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces any earlier listener; null turns delete clicks off.
	 */
	public void setDeleteListener(ActionListener<Integer> deleteListener) {
		this.deleteListener = deleteListener;
	}
}
