/*
 * Builds a horizontal row of third-party login entries from a ThirdPartyConfig, wrapped in an
 * inner LinearLayout added to this view. It takes one of three paths. When isSwitch is set and the
 * switch tip is visible, the row shows the tip text and a forward icon, both bound to the
 * switchToIcon listener. When isSwitch is set with the tip hidden, it shows a back icon with an
 * enlarged touch area, followed by the platform icons. Otherwise it shows a caption followed by
 * the platform icons. setSwitchTipVisible mutates the shared config and rebuilds the row from
 * scratch.
 */
package cn.uc.gamesdk.core.account.widget.login;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * 第三方快捷登录平台条
 */
public class ThirdPartyBar extends LinearLayout {
	private TextView captionView;
	private TextView switchTipView;
	/**
	 * Shared with the caller, so setSwitchTipVisible writes into the caller's config object.
	 */
	private ThirdPartyConfig config = null;
	private Context context;

	public ThirdPartyBar(Context ctx, ThirdPartyConfig conf) {
		super(ctx);
		context = ctx;
		config = conf;
		this.buildContent();
	}
	
	/**
	 * Reads the icon's hit rectangle in parent coordinates at call time, then grows it by 100 px
	 * left, top and bottom and 50 px right. For example, (10,0,40,30) becomes (-90,-100,90,130).
	 * The icon must already have a parent, and the new delegate replaces any earlier one on that
	 * parent.
	 */
	private void expandTouchArea(ImageView t){
	    Rect bounds = new Rect();
        t.getHitRect(bounds);
        bounds.left -= 100;
        bounds.top -= 100;
        bounds.right += 50;
        bounds.bottom += 100;
	    
	    TouchDelegate td = new TouchDelegate(bounds,t);
	    ((View)t.getParent()).setTouchDelegate(td);
	}

	public void buildContent() {
		LinearLayout layout = new LinearLayout(context);
		// The inner row's size comes from the config, with a layout weight of 16 inside this bar.
		android.widget.LinearLayout.LayoutParams m = new LinearLayout.LayoutParams(
				config.width, config.height, 16.0f);
		
		boolean needIcons = false;

		// 如果是从其它有切换的版式切换过来的，就不显示“快速登录”
		if(config.isSwitch){
			if(config.switchTipConfig.visibile){
				switchTipView = new TextView(context);
				android.widget.LinearLayout.LayoutParams n = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
				
				switchTipView.setText(config.switchTipConfig.text);
				// With no text colour the platform default is kept. With a colour but no pressed
				// colour, a single fixed colour is used.
				if(config.switchTipConfig.textColor != null){
					if(config.switchTipConfig.textPressColor != null){
						ColorStateList csl = 
							ColorStateUtils.createColorStateList(config.switchTipConfig.textColor,
									config.switchTipConfig.textPressColor);

						switchTipView.setTextColor(csl);
					}else{
						switchTipView.setTextColor(ColorUtil.parseColor(config.switchTipConfig.textColor));
					}
				}
				switchTipView.setTextSize(
						DimenUtil.scaleTextSize(config.switchTipConfig.textSize, DimenUtil.getScale()));
				switchTipView.setGravity(Gravity.CENTER_VERTICAL);
				layout.addView(switchTipView, n);
	
				//增加一个➤
				ImageView iv = new ImageView(context);
				android.widget.LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
						config.switchIconWidth,
						config.switchIconHeight);
				iconParam.leftMargin = config.switchIconMargin;
				iconParam.gravity = Gravity.CENTER_VERTICAL;
				// The forward icon is added only when its normal image path is available. With a
				// pressed path it gets a state background; otherwise it gets a plain image, if
				// that loads.
				if (DrawableLoader.isAvailable(config.switchToIcon.getIconPath())){
					if(DrawableLoader.isAvailable(config.switchToIcon.getPressedIconPath())){
						DrawableLoader.applyStateBackground(iv, 
								config.switchToIcon.getIconPath(),
								config.switchToIcon.getPressedIconPath());
					}else{
						Drawable iconDrawable = DrawableLoader
								.loadDrawable(context, 
										config.switchToIcon.getIconPath());
						if (iconDrawable != null) {
							iv.setImageDrawable(iconDrawable);
						}
					}
					iv.setOnClickListener(
							config.switchToIcon.getClickListener());
					layout.addView(iv, iconParam);
				}

				// The tip text gets the same click listener as the forward icon, so tapping either
				// switches the layout.
				switchTipView.setOnClickListener(
						config.switchToIcon.getClickListener());
			}else{
				// With the tip hidden, a back icon with margins on both sides replaces the tip.
				// Its touch area is widened after it is added, because expandTouchArea needs the
				// parent.
				ImageView iv = new ImageView(context);
				android.widget.LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
						config.switchIconWidth,
						config.switchIconHeight);
				iconParam.leftMargin = config.switchIconMargin;
				iconParam.rightMargin = config.switchIconMargin;
				iconParam.gravity = Gravity.CENTER_VERTICAL;
				if (DrawableLoader.isAvailable(config.switchBackIcon.getIconPath())){
					if(DrawableLoader.isAvailable(config.switchBackIcon.getPressedIconPath())){
						DrawableLoader.applyStateBackground(iv, 
								config.switchBackIcon.getIconPath(),
								config.switchBackIcon.getPressedIconPath());
					}else{
						Drawable iconDrawable = DrawableLoader
								.loadDrawable(context, 
										config.switchBackIcon.getIconPath());
						if (iconDrawable != null) {
							iv.setImageDrawable(iconDrawable);
						}
					}
					iv.setOnClickListener(
							config.switchBackIcon.getClickListener());
					layout.addView(iv, iconParam);
					//为返回按钮增加响应区域
		            expandTouchArea(iv);
				}
				needIcons = true;
			}
		}else{
			//如果没有往其它版式切换，就显示“快速登录”
			// “快速登录”
			captionView = new TextView(context);
			android.widget.LinearLayout.LayoutParams n = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			
			captionView.setText(config.captionConfig.text);
			captionView.setTextColor(ColorUtil.parseColor(config.captionConfig.textColor));
			captionView.setTextSize(
					DimenUtil.scaleTextSize(config.captionConfig.textSize, DimenUtil.getScale()));
			captionView.setGravity(Gravity.CENTER_VERTICAL);
			layout.addView(captionView, n);

			needIcons = true;
		}
		
		// 快速登录图标
		if(needIcons){
			android.widget.LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
					config.iconWidth, config.iconHeight);
			iconParam.rightMargin = config.iconMargin;
			
			for (ThirdPartyConfig.IconConfig conf : config.platformIcon) {
				ImageView iv = new ImageView(context);
				// An icon is skipped entirely, listener included, when its path is unavailable or
				// its drawable fails to load.
				if (DrawableLoader.isAvailable(conf.getIconPath())) {
					Drawable iconDrawable = DrawableLoader.loadDrawable(context, 
							conf.getIconPath());
					if (iconDrawable != null) {
						iv.setImageDrawable(iconDrawable);
						iv.setOnClickListener(conf.getClickListener());
						layout.addView(iv, iconParam);
					}
				}
			}
		}
		
		this.addView(layout, m);
	}
	
	public void setSwitchTipVisible(boolean toShow){
		config.switchTipConfig.visibile = toShow; 
		// All views are removed before rebuilding, so the row is replaced rather than duplicated.
		this.removeAllViews();
		this.buildContent();
	}
}
