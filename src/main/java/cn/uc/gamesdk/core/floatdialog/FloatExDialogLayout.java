/*
 * Builds the content view for a two-button prompt: a title at the top left, a thin full-width
 * divider, a message under the divider, and two equal buttons pinned to the bottom corners. The
 * constructor creates and styles each child and gives it a fixed id, then layoutViews places the
 * children with RelativeLayout rules. The message is positioned BELOW the divider's id, so the ids
 * must stay distinct. Callers attach behaviour afterwards through the two listener setters.
 */
package cn.uc.gamesdk.core.floatdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * 自定义Dialog的布局
 */
public class FloatExDialogLayout extends RelativeLayout {
	
	private static final String TAG = "FloatExDialogLayout";
	
	private Context context;
	private TextView titleView, messageView;
	private TextView dividerView;
	private ButtonView leftButton, rightButton;
	
	/**
	 * Ids used inside this layout; of these, only ID_DIVIDER is referenced by a layout rule, as
	 * the anchor for the message.
	 */
	private static final int ID_TITLE = 1;
	private static final int ID_MESSAGE = 2;
	private static final int ID_DIVIDER = 3;
	private static final int ID_LEFT_BUTTON = 4;
	private static final int ID_RIGHT_BUTTON = 5;
	
	private static int TEXT_COLOR = ColorUtil.parseColor("#313131");
	/**
	 * Heights in dip. ALT_HEIGHT_DIP minus 15 gives the 40 dip button height, and FloatWebView
	 * uses DEFAULT_HEIGHT_DIP as its top bar height.
	 */
	public static final int DEFAULT_HEIGHT_DIP = 44;
	public static final int ALT_HEIGHT_DIP = 55;

	
	public FloatExDialogLayout(Context context, String title, String message, String sure, String cannel) {
		super(context);
		this.context = context;
		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(TEXT_COLOR);
		titleView.setId(ID_TITLE);
		messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextColor(TEXT_COLOR);
		messageView.setId(ID_MESSAGE);
		
		dividerView = new TextView(context);
		dividerView.setBackgroundColor(ColorUtil.parseColor("#ffb73e"));
		dividerView.setId(ID_DIVIDER);
		
		leftButton = new ButtonView(context);
		// The sure text goes on the left button and the cannel text on the right one, which is
		// drawn in white over an orange background in layoutViews.
		leftButton.setText(sure);
		leftButton.setTextColor(TEXT_COLOR);
		leftButton.setId(ID_LEFT_BUTTON);
		
		rightButton = new ButtonView(context);
		rightButton.setText(cannel);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setId(ID_RIGHT_BUTTON);
		
		layoutViews();
	}
	
	private void layoutViews() {
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.leftMargin = DimenUtil.toPx(15);
		param.topMargin = DimenUtil.toPx(15);
		// Text sizes are written in dip, converted to pixels and back to sp, so the 15 here ends
		// up as the sp value that matches 15 dip on this display.
		titleView.setTextSize(DimenUtil.pxToSp(context, DimenUtil.dipToPx(context, 15)));
		addView(titleView, param);
		
		// The one-pixel-high divider is held 40 dip from the top by its margin, below the title
		// row; the message hangs from the divider rather than from the title.
		param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		param.topMargin = DimenUtil.toPx(40);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(dividerView, param);

		param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.topMargin = DimenUtil.toPx(20);
		param.leftMargin = DimenUtil.toPx(15);
		messageView.setTextSize(DimenUtil.pxToSp(context, DimenUtil.dipToPx(context, 14)));
		param.addRule(RelativeLayout.BELOW, ID_DIVIDER);
		addView(messageView, param);
		
		// Both buttons are 110 dip wide and ALT_HEIGHT_DIP - 15 = 40 dip tall, kept 10 dip above
		// the bottom edge, with 15 dip side margins.
		param = new RelativeLayout.LayoutParams(DimenUtil.toPx(110), DimenUtil.toPx(ALT_HEIGHT_DIP - 15));
		param.bottomMargin = DimenUtil.toPx(10);
		param.leftMargin = DimenUtil.toPx(15);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Drawable ld = DrawableLoader.load("common/sdk_images/float_btn_white.9.png");
		Drawable lds = DrawableLoader.load("common/sdk_images/float_btn_white_press.9.png");
		// The selector pairs the normal and pressed nine-patch images so the button shows its
		// press state.
		Drawable lbd = ColorStateUtils.createSelector(ld, lds);
		leftButton.setBackgroundDrawable(lbd);
		leftButton.setTextSize(DimenUtil.pxToSp(context, DimenUtil.dipToPx(context, 16)));
		addView(leftButton, param);
		
		param = new RelativeLayout.LayoutParams(DimenUtil.toPx(110), DimenUtil.toPx(ALT_HEIGHT_DIP - 15));
		param.rightMargin = DimenUtil.toPx(15);
		param.bottomMargin = DimenUtil.toPx(10);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Drawable rd = DrawableLoader.load("common/sdk_images/float_btn_orange.9.png");
		Drawable rds = DrawableLoader.load("common/sdk_images/float_btn_orange_press.9.png");
		Drawable rbd = ColorStateUtils.createSelector(rd, rds);
		rightButton.setBackgroundDrawable(rbd);
		rightButton.setTextSize(DimenUtil.pxToSp(context, DimenUtil.dipToPx(context, 15)));
		addView(rightButton, param);
	}

	/**
	 * The listener is stored on the button itself, so a second call replaces the first.
	 */
	public void setRightClickListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
	
	public void setLeftClickListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}
	
}
