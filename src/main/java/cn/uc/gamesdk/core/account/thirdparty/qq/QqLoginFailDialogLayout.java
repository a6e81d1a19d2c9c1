/*
 * Builds the failure dialog's view tree in code from its config. A root frame holds a logo, an
 * optional title, a scrollable message and an action button. buildLayout runs inside the
 * constructor, so every view exists before bindAccount replaces the placeholder message. A button
 * click forwards action 0, along with the most recently bound non-null account, to the owning
 * dialog's listener, which the builder sets to its handler.
 */
package cn.uc.gamesdk.core.account.thirdparty.qq;

import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

public class QqLoginFailDialogLayout extends BaseDialogLayout{
	
	public static final String TAG = "QqLoginFailDialogLayout";
	
	private ImageView logoView;
	private TextView titleView;
	private TextView contentView;
	private ButtonView buttonView;
	
	/**
	 * Owning dialog; its listener field is read at click time rather than captured here.
	 */
	private QqLoginFailDialog dialog = null;
	private QqLoginFailDialogLayoutConfig config;
	
	public QqLoginFailDialogLayout(QqLoginFailDialog dialog, QqLoginFailDialogLayoutConfig config) {
		super(dialog.getContext(), 0);
		this.config = config;
		this.dialog = dialog;
		buildLayout();
	}
	
	/**
	 * Replaced only when a non-null entry is bound, so binding null resets the text to defaults
	 * but keeps the previous account.
	 */
	private LoginHistoryEntry account;
	public void bindAccount(LoginHistoryEntry account){
		
		// With a null account all three values stay empty, so the name falls back to the default
		// and the UC name stays empty.
		String name = "", ucname = "", uid = "";
		if( account != null ){
			this.account = account;
			
			name = account.getName();
			ucname = account.getUcName();
			uid = account.getUid()+"";
		}
		if(StringUtil.isEmpty(name)) name = "玩家";
		// If the UC name is empty the uid is shown instead; for example, uid 42 with no UC name
		// fills the second slot with "42".
		if(StringUtil.isEmpty(ucname)) ucname = uid;
		// The argument order must match the format: the name goes into the first %s and the UC
		// name (or uid) into the second.
		String content = String.format(config.contentConfig.text, name, ucname); 
		contentView.setText(content);
		
	}
	
	
	@Override
	public BaseConfig getConfig() {
		return config;
	}
	@Override
	protected void buildLayout() {
		 rootLayout = new FrameLayout(context);
		 
		 // The root frame takes config.width and config.height, which the builder sets to 400 by
		 // 280 before resolutionAdapt.
		 FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(config.width, config.height, Gravity.LEFT | Gravity.TOP);

		 logoView = new ImageView(context);
		 Drawable logoDrawable = DrawableLoader.load(context,config.logoImageViewConfig.bgNormalPath);
		 logoView.setBackgroundDrawable(logoDrawable);

		 FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(config.logoImageViewConfig.width, config.logoImageViewConfig.height, Gravity.LEFT);
		 llp.leftMargin = config.logoImageViewConfig.leftMargin;
		 llp.topMargin = config.logoImageViewConfig.topMargin;
		 
		 rootLayout.addView(logoView, llp);

		 // When the title is hidden, titleView stays null; the title text is parsed as HTML so
		 // that its font-colour span is rendered.
		 if( this.config.titleConfig.visibile ) {
			 titleView = new TextView(context);
			 FrameLayout.LayoutParams ttlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT);
			 ttlp.leftMargin = config.titleConfig.leftMargin;
			 ttlp.topMargin = config.titleConfig.topMargin;
			 titleView.setText(HtmlUtil.fromHtml(config.titleConfig.text));
			 // Config text sizes are converted with DimenUtil.toSp using the device density before
			 // being applied.
			 titleView.setTextSize(DimenUtil.toSp(config.titleConfig.textSize, DimenUtil.getDensity()));
			 titleView.setTextColor(ColorUtil.parseColor(config.titleConfig.textColor));
			 rootLayout.addView(titleView,ttlp);
		 }
		 
		 // 显示 消息
		 contentView = new TextView(context);
		 FrameLayout.LayoutParams ctlp = new FrameLayout.LayoutParams(config.contentConfig.width, config.contentConfig.height, Gravity.CENTER_HORIZONTAL);
		 ctlp.topMargin = config.contentConfig.topMargin;
		 // Placeholder text until bindAccount runs; with at most three lines and a scrolling
		 // movement method, longer text scrolls inside the fixed box.
		 contentView.setText(String.format(config.contentConfig.text,"玩家","123456789"));
		 // Each line's spacing is its height times 1.2 plus one extra pixel.
		 contentView.setLineSpacing(1, 1.2f);
		 contentView.setMaxLines(3);
		 contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		 
		 contentView.setTextSize(DimenUtil.toSp(config.contentConfig.textSize, DimenUtil.getDensity()));
		 contentView.setTextColor(ColorUtil.parseColor(config.contentConfig.textColor));
		 rootLayout.addView(contentView, ctlp);
		 
		 // 显示 登录按钮
		 buttonView = new ButtonView(context);
		 buttonView.setTextColor(ColorUtil.parseColor(config.buttonConfig.textColor));
		 // Uses the normal image at rest and the pressed image when the button is touched.
		 DrawableLoader.applyStateBackground(buttonView, config.buttonConfig.bgNormalPath,  config.buttonConfig.bgFocusPath);
		 FrameLayout.LayoutParams btlp = new FrameLayout.LayoutParams(config.buttonConfig.width, config.buttonConfig.height, Gravity.CENTER_HORIZONTAL);
		 btlp.topMargin = config.buttonConfig.topMargin;

		 buttonView.setText(config.buttonConfig.text);
		 buttonView.setTextSize(DimenUtil.toSp(config.buttonConfig.textSize, DimenUtil.getDensity()));
		 buttonView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Passes null if no non-null account was ever bound.
				dialog.listener.onAction(0, QqLoginFailDialogLayout.this.account);
				
			}
			 
		 });
		 
		 rootLayout.addView(buttonView, btlp);
		 
		 // The root frame is sized by tlp, while this layout wraps its content.
		 this.addView(rootLayout, tlp);

		setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP)); 
	}
		
	/**
	 * Holds nothing to free.
	 */
	@Override
	public void release() {
		
	}

	public LoginHistoryEntry getAccount() {
		return account;
	}
	
	/**
	 * Prefers the UC name and falls back to the uid, so an entry with no UC name and uid 7 gives
	 * "7"; with no account the result is an empty string.
	 */
	public String getDisplayName() {
		String name ="";
		if(account != null){
			name = account.getUcName();
			if(StringUtil.isEmpty(name)) name = account.getUid()+"";
		}
		return name;
	}
}
