/*
 * Full-area white overlay shown over the web view after a load error. It holds a 150 dip image
 * centred horizontally, with a two-part message below it: a larger dark heading and a smaller grey
 * hint. centerImageOnScreen gives the image its top margin once, so it sits at the screen's
 * vertical centre.
 */
package cn.uc.gamesdk.core.bridge;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.dexloader.text.SpannableBuilder;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

public class WebErrorView extends RelativeLayout {
	private int[] locationOnScreen = new int[2];

	private TextView messageView;
	private ImageView errorImage;

	public WebErrorView(Context paramContext) {
		super(paramContext);
		setBackgroundColor(Color.WHITE);

		this.errorImage = new ImageView(paramContext);
		this.errorImage.setId(2304);
		this.errorImage.setImageDrawable(DrawableLoader.load(paramContext, "sdk_image_error_network.png"));
		this.errorImage.setClickable(false);

		int width = DimenUtil.dipToPx(150);
		LayoutParams layoutParams = new LayoutParams(width, width);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(this.errorImage, layoutParams);

		this.messageView = new TextView(paramContext);
		this.messageView.setGravity(Gravity.CENTER);
		this.messageView.setLineSpacing(2, 1.1f);
		LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = DimenUtil.dipToPx(6);
		msgParams.addRule(RelativeLayout.BELOW, errorImage.getId());
		msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(this.messageView, msgParams);

		this.messageView.setText(SpannableBuilder.of("网络异常").color(Color.parseColor("#333333")).size(20)
				.append("请查看网络设置或点击页面重试").color(Color.parseColor("#999999")).size(14).build());
	}

	/**
	 * centerImageOnScreen
	 * 居中
	 */
	public void centerImageOnScreen(int topMargin) {
		MarginLayoutParams params = (MarginLayoutParams) this.errorImage.getLayoutParams();
		// 仅在还没有设置过上边距时计算
		if (params.topMargin == 0) {
			this.locationOnScreen[0] = 0;
			this.locationOnScreen[1] = this.errorImage.getTop();
			// Fills the array with this view's position on screen; only the y value is used.
			getLocationOnScreen(this.locationOnScreen);
			// Margin = half the free screen height, minus this view's screen top, minus the bar
			// height. Example: screen 1920 px, image 450 px, view top 300, bar 144 gives (1920 −
			// 450) / 2 − 300 − 144 = 291.
			params.topMargin = (DimenUtil.getScreenHeight() - params.height) / 2 - this.locationOnScreen[1] - topMargin;
			// forceLayout and requestLayout make the new margin take effect.
			forceLayout();
			requestLayout();
		}
	}
}
