/*
 * Implements a borderless dialog with a transparent window that does not cancel on back or on an
 * outside touch. Instead, it reports a touch in a configured top-right screen zone to its cancel
 * listener. setTouchArea must run before touches arrive, because onTouchEvent reads the rectangle
 * it builds.
 */
package cn.uc.gamesdk.core.floatdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.gamesdk.lib.util.display.DimenUtil;

public class TopRightCancelDialog extends Dialog {

	private Rect touchArea;
	private Activity activity;
	private OnCancelListener cancelListener = null;
	
	protected TopRightCancelDialog(Activity context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.activity = context;
		this.cancelListener = cancelListener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These override the cancelable flag passed to super, so back and outside touches do not
		// cancel; the listener is called from onTouchEvent instead.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	public void setTouchArea(int[] right) {
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Both sizes are in dip: right[0] wide, measured from the right edge of the display, and
		// right[1] tall, measured from the top.
		touchArea = new Rect(width - DimenUtil.dipToPx(activity, right[0]), 0, width, DimenUtil.dipToPx(activity, right[1]));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		int x = (int) event.getX(), y = (int) event.getY();
		switch(action&MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_DOWN:
			// 右上角
			if(x > touchArea.left && y < touchArea.bottom) {
				cancelListener.onCancel(this);
			}
			break;
		}
		return true;
	}
	
	/**
	 * 创建view，添加到window容器中
	 */
	@Override
	public void show() {
		
		super.show();
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
	}
}
