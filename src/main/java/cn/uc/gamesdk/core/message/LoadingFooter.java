/*
 * Builds the footer shown under the message list: a hint text that can sit beside a spinning
 * loading icon, whose content is switched by the STATE_* constants. setState redraws the footer
 * from a blank start for each state. It runs at once when called on the main looper and is
 * otherwise posted to SdkConfig.UiHandler. A list drags the footer by reading and writing the
 * bottom margin of the inner content layout through getOffset and setOffset, and expand and
 * collapse change that layout's height. Each of these casts contentLayout's params to
 * LinearLayout.LayoutParams, which holds because the constructor adds contentLayout to this
 * LinearLayout with such params.
 */
package cn.uc.gamesdk.core.message;

import android.content.Context;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * 自动加载更多数据的Footer。根据不同状态更新底部状态元素
 * <p>
 */
public class LoadingFooter extends LinearLayout {

	/**
	 * Any value passed to setState that is not listed here takes the default branch, which shows
	 * the same hint as STATE_NONE.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_RELEASE = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_NO_MORE = 3;
	public static final int STATE_HIDE = 4;
	public static final int STATE_EMPTY = 5;

	private LinearLayout contentLayout = null;
	private ImageView loadingIcon = null;
	private TextView hintText = null;
	/**
	 * Kept in a field so stopSpin can cancel the running rotation; startSpin rebuilds it if it is
	 * null.
	 */
	private RotateAnimation spinAnimation;

	public LoadingFooter(Context ctx) {
		super(ctx);
		contentLayout = new LinearLayout(ctx);

		hintText = new TextView(ctx);
		hintText.setText("正在载入");
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		hintText.setGravity(Gravity.CENTER);

		loadingIcon = new ImageView(ctx);
		// The icon is set as the background and the rotation is applied to the whole ImageView, so
		// the image spins with it.
		loadingIcon.setBackgroundDrawable(DrawableLoader.load(ctx, "icon_loading.png"));
		createAnimation();
		// The margins use this raw value of 10 as pixels, while the icon's width and height go
		// through DimenUtil.dipToPx.
		int padding = 10;
		LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(DimenUtil.dipToPx(18),
				DimenUtil.dipToPx(18));
		layoutParamsIcon.setMargins(padding, padding, padding, padding);
		layoutParamsIcon.gravity = Gravity.CENTER;
		contentLayout.addView(loadingIcon, layoutParamsIcon);
		LinearLayout.LayoutParams layoutParamsLabel = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				DimenUtil.dipToPx(56));
		layoutParamsLabel.gravity = Gravity.CENTER_VERTICAL;
		contentLayout.addView(hintText, layoutParamsLabel);

		// These params give contentLayout a bottom margin of 0 at first, so getOffset returns 0
		// until setOffset is called.
		LinearLayout.LayoutParams layoutParamsContent = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(contentLayout, layoutParamsContent);
	}

	/**
	 * 创建刷新时的动画效果
	 */
	private void createAnimation() {
		// The pivot is the icon's center (0.5, 0.5 relative to itself), and each full turn takes
		// 1500 ms with a linear interpolator and infinite repeats, so the icon turns at a steady
		// speed.
		spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(1500);
		spinAnimation.setStartOffset(-1);
		spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 启动刷新动画
	 */
	private void startSpin() {
		if (spinAnimation == null) {
			createAnimation();
		}
		// The same animation object is attached again on each loading state, so it restarts from
		// angle 0 each time.
		loadingIcon.setAnimation(spinAnimation);
		spinAnimation.start();
	}

	/**
	 * 停止刷新动画
	 */
	private void stopSpin() {
		if (spinAnimation != null) {
			// The animation is cancelled and then detached, so the icon is left unrotated before
			// setState hides it or shows another state.
			spinAnimation.cancel();
			loadingIcon.setAnimation(null);
		}
	}

	/**
	 * 从父布局中移除自己。
	 */
	private void removeSelf() {
		ViewParent parent = this.getParent();
		// The footer is removed only when its parent is a MsgListView; under any other parent,
		// STATE_HIDE only leaves both children hidden.
		if (parent instanceof MsgListView) {
			((MsgListView) parent).removeFooterView(this);
		}
	}

	/**
	 * 获得距离底部的距离(Bottom-Margin)
	 * 
	 * @return Bottom-Margin的像素值
	 */
	public int getOffset() {
		return ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).bottomMargin;
	}

	/**
	 * 设置加载时的状态
	 * 
	 * @param state
	 *            状态
	 */
	public void setState(final int state) {
		// Each state starts from a blank footer, with the spin stopped and both text and icon
		// gone, so only the views that the chosen case turns back on are shown.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 停止动画
				stopSpin();
				hintText.setVisibility(View.GONE);
				loadingIcon.setVisibility(View.GONE);
				switch (state) {
				case STATE_RELEASE:
					hintText.setText("松开加载更多消息");
					hintText.setVisibility(View.VISIBLE);
					break;
				case STATE_LOADING:
					loadingIcon.setVisibility(View.VISIBLE);
					hintText.setText("正在加载");
					hintText.setVisibility(View.VISIBLE);
					startSpin();
					break;
				case STATE_NO_MORE:
					hintText.setText("没有更多的消息了");
					hintText.setVisibility(View.VISIBLE);
					break;
				case STATE_HIDE:
					removeSelf();
					break;
				case STATE_EMPTY:
					hintText.setText("你暂时还没有消息哦~");
					hintText.setVisibility(View.VISIBLE);
					break;
				default:
					hintText.setText("上拉加载更多消息");
					hintText.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		// On the main looper the change is applied before setState returns; from another thread it
		// is queued, and calls posted from that thread run in the order they were made.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			runnable.run();
		} else {
			SdkConfig.UiHandler.post(runnable);
		}
	}

	/**
	 * 收起LoadingFooter，使其拉伸高度为0
	 */
	public void collapse() {
		// A height of 0 hides the content while the footer stays attached; expand sets it back to
		// WRAP_CONTENT.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		p.height = 0;
		contentLayout.setLayoutParams(p);
	}

	/**
	 * 设置距底部的距离(Bottom-Margin)
	 * 
	 * @param offset
	 *            Bottom-Margin像素值
	 */
	public void setOffset(int offset) {
		// Negative offsets are ignored, so the margin never drops below 0. For example,
		// setOffset(-5) leaves the previous margin in place.
		if (offset >= 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
			layoutParams.bottomMargin = offset;
			contentLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 展开LoadingFooter，使其显示正常的提示条
	 */
	public void expand() {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		p.height = LayoutParams.WRAP_CONTENT;
		contentLayout.setLayoutParams(p);
	}
}
