/*
 * Builds one row of the login history list in code. The row holds a delete image on the right, a
 * small "current" marker on the left, and a name and subtitle stacked vertically and laid out to
 * the left of the delete image. All of this sits in a fixed box 460 dp wide and itemHeight dp
 * tall. update fills the row using the same integer keys as the row map, and setCallback receives
 * delete clicks as action 1 with the row's position. The two icons are static, loaded once and
 * shared by every row.
 */
package cn.uc.gamesdk.core.account.thirdparty.qq;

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

/**
 * One row view, tied to the position it was built with.
 */
@SuppressLint("ViewConstructor")
public class QqLoginHistoryListItemLayout extends RelativeLayout {
	private static final String TAG = "QqLoginHistoryListItemLayout";

	/**
	 * These ids let RelativeLayout rules refer to sibling views, such as the text block placed
	 * left of ID_DELETE.
	 */
	private static final int ID_DELETE = 1;
	private static final int ID_CURRENT = 2;
	private static final int ID_NAME = 3;
	private static final int ID_SUBTITLE = 4;
	
	private static final String DELETE_ICON_PATH = "del_user.9.png";
	private static final String CURRENT_ICON_PATH = "cur_user.png";

	/**
	 * Measured in dp and shared by every row and by the list dialog's height calculations;
	 * setItemHeight affects only rows and heights computed afterwards.
	 */
	public static int itemHeight = 65;
	public static void setItemHeight(int itemHeight) {
		QqLoginHistoryListItemLayout.itemHeight = itemHeight;
	}
	
	private ImageView deleteView;
	private TextView nameView;
	private TextView subView;

	private ImageView currentView;
	
	private RelativeLayout.LayoutParams deleteParams;
	private RelativeLayout.LayoutParams currentParams;
	private RelativeLayout.LayoutParams textParams;

	private Context context;
	/**
	 * Loaded with the context of the first row that needs them and reused by every later row.
	 */
	private static Drawable currentIcon = null;
	private static Drawable deleteIcon = null;

	private RelativeLayout contentLayout = null;
	
	/**
	 * Fixed when the row is built; a delete click reports this value.
	 */
	private int position;
	private ActionListener<Integer> callback = null;
	
	public QqLoginHistoryListItemLayout(Context context,int position) {
		super(context);
		this.context = context;
		this.position = position;
		
		contentLayout = new RelativeLayout(this.context);
		
		LinearLayout.LayoutParams linearLayoutP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17.0F);

		deleteView= new ImageView(this.context);
		deleteView.setId(ID_DELETE);

		currentView= new ImageView(this.context);
		currentView.setId(ID_CURRENT);

		nameView = new TextView(this.context);
		nameView.setLayoutParams(linearLayoutP);
		nameView.setGravity(Gravity.LEFT);
		nameView.setId(ID_NAME);
		nameView.setTextColor(Color.BLACK);

		subView = new TextView(this.context);
		subView.setLayoutParams(linearLayoutP);
		subView.setId(ID_SUBTITLE);
		subView.setGravity(Gravity.LEFT);
		subView.setTextColor(Color.GRAY);

		if (currentIcon == null) {
			currentIcon = DrawableLoader.load(context, CURRENT_ICON_PATH);
		}
		if (deleteIcon == null) {
			deleteIcon= DrawableLoader.load(context, DELETE_ICON_PATH);
		}

		// The delete image is 75 dp wide and as tall as its parent, stretched to fit by FIT_XY.
		deleteParams = new RelativeLayout.LayoutParams(DimenUtil.dp(75),
				LinearLayout.LayoutParams.FILL_PARENT);
		deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
		deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		deleteView.setImageDrawable(deleteIcon);
		deleteView.setScaleType(ImageView.ScaleType.FIT_XY);
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, the click is ignored.
				if( callback != null ){
					callback.onAction(1, QqLoginHistoryListItemLayout.this.position);
				}
			}
		});
		contentLayout.addView(deleteView, deleteParams);

		// A 13 dp square marker, centred vertically; its 12-unit margins are raw pixels, not dp.
		currentParams= new RelativeLayout.LayoutParams(DimenUtil.dp(13),DimenUtil.dp(13));
		currentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		currentParams.rightMargin = 12;
		currentParams.leftMargin = 12;
		currentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		contentLayout.addView(currentView, currentParams);
		
		LinearLayout content = new LinearLayout(this.context);
		LinearLayout.LayoutParams contentP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		contentP.gravity = Gravity.CENTER_VERTICAL;
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		
		// Text sizes start as dp(18) and dp(16), and are then converted to sp with the device
		// density.
		nameView.setTextSize(DimenUtil.toSp(DimenUtil.dp(18), DimenUtil.getDensity()));
		subView.setTextSize(DimenUtil.toSp(DimenUtil.dp(16), DimenUtil.getDensity()));
		
		content.addView(nameView, contentP);
		content.addView(subView, contentP);
		
		textParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The text block fills the space up to the delete image's left edge; its 37-pixel left
		// margin keeps it clear of the marker.
		textParams.addRule(RelativeLayout.LEFT_OF, ID_DELETE);
		textParams.leftMargin = 37;

		contentLayout.addView(content, textParams);
		
		// Each row is a fixed 460 dp wide and itemHeight dp tall.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DimenUtil.dp(460), DimenUtil.dp(itemHeight));
		this.addView(contentLayout, rlp);

	}

	// keys follow the row map built by the history list dialog
	public void update(int key, Object value) {
		// Key 1 sets the name and key 2 the subtitle. Key 3 shows the marker only when true; false
		// leaves the marker's current background as it is. Any other key, such as 4 for the entry,
		// is ignored.
		switch (key) {
		case 1:
			nameView.setText((String) value);
			break;
		case 2:
			subView.setText((String) value);
			break;
		case 3:
			if( (Boolean) value){
				currentView.setBackgroundDrawable(currentIcon);
			}
			break;
		}
	}

	public void setCallback(ActionListener<Integer> callback) {
		this.callback = callback;
	}

}
