/*
 * Builds a dialog that tells the user the small floating icon can be hidden or shown, with a
 * looping animation, a "don't remind again" toggle and cancel and hide buttons. The builder
 * creates the dialog once, placing the view from createTipsView inside a HideTipsContentView laid
 * out by createLayoutConfig. Button clicks go through DialogInterface listeners to the caller's
 * View listeners and then dismiss the dialog. The toggle keeps its state as tag 0 or 1 on an
 * ImageView with id 100, and hide with the tag at 1 calls ChannelInfo.setHideTipsDisabled(true).
 */
package cn.uc.gamesdk.core.floater.hide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.widget.controller.BaseLoginWidget;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

public class HideTipsDialog extends Dialog {

	HiddenLayoutConfig layoutConfig;
	HideTipsContentView contentLayout;

	public static class HideTipsDialogBuilder extends BaseLoginWidget {
		/**
		 * Lets hideClickListener find the toggle inside tipsView with findViewById.
		 */
		private static final int CHECK_BOX_ID = 100;
		private static final String TAG = "UCFloaterHideTipsDialog.Builder";
		private HideTipsContentView contentView = null;
		private HideTipsDialog dialog = null;
		private View tipsView = null;
		private HiddenLayoutConfig layoutConfig = null;
		private View.OnClickListener cancelListener, hideListener;
		private Activity activity;

		public HideTipsDialogBuilder(Activity activity) {
			super();
			this.activity = activity;
		}

		/**
		 * The caller's cancel listener receives a null view, and the dialog is dismissed whether
		 * or not a listener is set.
		 */
		private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (null != cancelListener) {
					cancelListener.onClick(null);
				}
				dialog.dismiss();
			}
		};

		private DialogInterface.OnClickListener hideClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ImageView imageView = (ImageView) tipsView
						.findViewById(CHECK_BOX_ID);
				// Tag 1 means the toggle is ticked; createTipsView only ever sets 0 or 1, starting
				// at 0.
				if (null != imageView) {
					// 只有被选中的时候才需要执行
					if ((Integer) imageView.getTag() == 1) {
						ChannelInfo.setHideTipsDisabled(true);
					}
				}
				if (null != hideListener) {
					hideListener.onClick(null);
				}
				dialog.dismiss();
			}
		};

		/**
		 * The click handlers read these fields when clicked, so a listener set after create still
		 * takes effect.
		 */
		public void setCancelListener(View.OnClickListener cancelListener) {
			this.cancelListener = cancelListener;
		}

		public void setHideListener(View.OnClickListener hideListener) {
			this.hideListener = hideListener;
		}

		/**
		 * Later calls return the same dialog without rebuilding it, so the tips view and layout
		 * config are built only on the first call.
		 */
		public HideTipsDialog create() {
			if (null == dialog) {
				dialog = new HideTipsDialog(activity);
				if (null == tipsView) {
					tipsView = createTipsView(activity);
				}
				if (null == layoutConfig) {
					layoutConfig = createLayoutConfig();
				}
				contentView = new HideTipsContentView(dialog, layoutConfig,
						tipsView);
				dialog.setContentView(contentView);
				contentView.setLeftButtonListener(cancelClickListener, true);
				contentView.setRightButtonListener(hideClickListener, true);
			}
			return dialog;
		}

		public void showDialog() {
			HideTipsDialog dialog = create();
			dialog.show();
		}

		/**
		 * Returns a vertical layout with an animated image on top and a clickable toggle row below
		 * it.
		 */
		private static View createTipsView(final Context context) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			// 添加动画
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dip2px(80));
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(imageParams);
			// Four 1000 ms frames in the order 01, 02, 03, 02, repeating, give a 4-second cycle
			// that runs back and forth.
			final AnimationDrawable animation = new AnimationDrawable();
			animation.addFrame(
					DrawableLoader.loadDrawable(context,
							"floater_hide_tips_01.png"),
					1000);
			animation
					.addFrame(DrawableLoader.loadDrawable(context,
							"floater_hide_tips_02.png"), 1000);
			animation
					.addFrame(DrawableLoader.loadDrawable(context,
							"floater_hide_tips_03.png"), 1000);
			animation
					.addFrame(DrawableLoader.loadDrawable(context,
							"floater_hide_tips_02.png"), 1000);
			animation.setOneShot(false);
			imageView.setBackgroundDrawable(animation);
			// Start is posted to the view's queue instead of being called here, so it runs after
			// the view has been attached and laid out.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					animation.start();
				}
			});
			layout.addView(imageView);

			// checkbox
			LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The row is indented 8 dip, and the text sits 4 dip to the right of the toggle.
			rowLayoutParams.setMargins(DimenUtil.dip2px(8), 0, 0, 0);
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(rowLayoutParams);
			TextView text = new TextView(context);

			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.setMargins(DimenUtil.dip2px(4), 0, 0, 0);
			text.setLayoutParams(textLayoutParams);

			text.setText("不再提醒");
			text.setTextColor(Color.WHITE);
			// The size is 10 dip converted to pixels and then to sp using the scaled density.
			text.setTextSize(DimenUtil.pxToSp(
					DimenUtil.dip2px(10), DimenUtil.getScaledDensity()));

			final Drawable checkDrawable = DrawableLoader.loadDrawable(context,
					"icon_check.png");
			final Drawable pressedDrawable = DrawableLoader.loadDrawable(context,
					"icon_check_press.png");

			final ImageView checkBox = new ImageView(context);
			checkBox.setLayoutParams(new LinearLayout.LayoutParams(DimenUtil
					.dip2px(14), DimenUtil
					.dip2px(14)));
			checkBox.setBackgroundDrawable(checkDrawable);
			checkBox.setTag(0);
			checkBox.setId(CHECK_BOX_ID);

			// The whole row takes the click, not just the 14-dip toggle, and each click flips the
			// tag between 0 and 1 and swaps the drawable to match.
			rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Integer tag = (Integer) checkBox.getTag();
					if (0 == tag.intValue()) {
						checkBox.setTag(1);
						checkBox.setBackgroundDrawable(pressedDrawable);
					} else {
						checkBox.setTag(0);
						checkBox.setBackgroundDrawable(checkDrawable);
					}
				}
			});

			rowLayout.addView(checkBox);
			rowLayout.addView(text);
			layout.addView(rowLayout);

			return layout;
		}

		/**
		 * The sizes fit together: the buttons span 8+112=120 and 130+112=242 of the 250 width, the
		 * content area runs from 39 to 39+110=149, and the buttons run from 149 to 149+38=187 of
		 * the 194 height. Every value is set before the closing resolutionAdapt_dp2px call.
		 */
		protected HiddenLayoutConfig createLayoutConfig() {
			HiddenLayoutConfig layoutConfig = new HiddenLayoutConfig(-1, -1,
					250, 194, "", "popup_bg.9.png");
			ImageViewConfig logoConfig = layoutConfig.logoImageViewConfig;
			// The logo is hidden, so only the title, the content area and the two buttons show.
			logoConfig.visibile = false;

			layoutConfig.titleConfig.leftMargin = 9;
			layoutConfig.titleConfig.topMargin = 15;
			layoutConfig.titleConfig.textColor = "#ffffff";
			layoutConfig.titleConfig.textSize = 14;
			layoutConfig.titleConfig.text = "翻一翻可以隐藏/显示小图标";

			layoutConfig.leftButtonConfig.width = 112;
			layoutConfig.leftButtonConfig.height = 38;
			layoutConfig.leftButtonConfig.bgNormalPath = "btn_black.9.png";
			layoutConfig.leftButtonConfig.bgFocusPath = "btn_black_press.9.png";
			layoutConfig.leftButtonConfig.topMargin = 149;
			layoutConfig.leftButtonConfig.leftMargin = 8;
			layoutConfig.leftButtonConfig.text = "取 消";
			layoutConfig.leftButtonConfig.textColor = "#ffffffff";
			layoutConfig.leftButtonConfig.textSize = 14;

			layoutConfig.rightButtonConfig.width = 112;
			layoutConfig.rightButtonConfig.height = 38;
			layoutConfig.rightButtonConfig.bgNormalPath = "btn_orange.9.png";
			layoutConfig.rightButtonConfig.bgFocusPath = "btn_orange_press.9.png";
			layoutConfig.rightButtonConfig.topMargin = 149;
			layoutConfig.rightButtonConfig.leftMargin = 130;
			layoutConfig.rightButtonConfig.text = "隐 藏";
			layoutConfig.rightButtonConfig.textColor = "#ffffffff";
			layoutConfig.rightButtonConfig.textSize = 14;

			layoutConfig.exContentLayoutConfig.width = 250;
			layoutConfig.exContentLayoutConfig.height = 110;
			layoutConfig.exContentLayoutConfig.topMargin = 39;
			layoutConfig.exContentLayoutConfig.leftMargin = 0;
			layoutConfig.exContentLayoutConfig.rightMargin = 0;

			layoutConfig.resolutionAdapt_dp2px();
			return layoutConfig;
		}
	}

	/**
	 * Uses the given activity as the dialog's context, with no title bar and popup_bg as the
	 * window background.
	 */
	public HideTipsDialog(Activity activity) {
		super(activity);

		// requestWindowFeature has to run before any content is set, which create does only later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(
				DrawableLoader.loadDrawable(activity,
						"popup_bg.9.png"));

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();// getAttributes
																	// 获取当前窗口参数
		params.flags = 0;// windowmanager.LayoutParams flag 标志窗口的属性
		window.setAttributes(params);
	}
}
