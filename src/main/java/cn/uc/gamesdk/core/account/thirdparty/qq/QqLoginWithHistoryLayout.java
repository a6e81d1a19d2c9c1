package cn.uc.gamesdk.core.account.thirdparty.qq;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;

/**
 * 有QQ登录历史时的登录框：当前账号（点击打开历史列表，0）、进入游戏（1）、添加新QQ号（2）或找回（3）
 */
public class QqLoginWithHistoryLayout extends BaseDialogLayout {
	private final QqLoginWithHistoryDialogLayoutConfig config;
	private final ActionListener<Integer> listener;
	private LoginHistoryEntry currentRecord;
	private TextView accountView;

	public QqLoginWithHistoryLayout(QqLoginDialog dialog, QqLoginWithHistoryDialogLayoutConfig config,
			ActionListener<Integer> listener) {
		super(dialog.getContext(), 0);
		this.config = config;
		this.listener = listener;
		buildLayout();
	}

	@Override
	public BaseConfig getConfig() {
		return config;
	}

	@Override
	protected void buildLayout() {
		rootLayout = new FrameLayout(context);
		addLogoAndTitle(rootLayout, config.logoImageViewConfig, config.titleConfig);

		accountView = addText(rootLayout, config.accountConfig, "");
		accountView.setGravity(Gravity.CENTER);
		accountView.setTextColor(ColorUtil.parseColor("#ffffff"));
		accountView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchResult(0);
			}
		});
		addButton(rootLayout, config.buttonConfig).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispatchResult(1);
			}
		});
		if (config.tipsConfig.visibile) {
			addText(rootLayout, config.tipsConfig, config.tipsConfig.text).setGravity(Gravity.CENTER);
		}
		if (config.addNewAccount.visibile) {
			TextView addView = addText(rootLayout, config.addNewAccount, config.addNewAccount.text);
			((FrameLayout.LayoutParams) addView.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.BOTTOM;
			addView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchResult(QqLoginDialog.newAccountSupported ? 2 : 3);
				}
			});
		}
		addView(rootLayout, new FrameLayout.LayoutParams(config.width, config.height, Gravity.LEFT | Gravity.TOP));
	}

	/** 显示选中的账号：QQ昵称和绑定的UC账号 */
	public void setCurrentRecord(LoginHistoryEntry record) {
		currentRecord = record;
		String ucName = record == null ? "" : record.getUcName();
		if (record != null && StringUtil.isEmpty(ucName)) {
			ucName = record.getUid() + "";
		}
		accountView.setText(record == null ? "" : record.getName() + "\nUC账号：" + ucName);
	}

	public void dispatchResult(int type) {
		listener.onAction(type, currentRecord);
	}

	@Override
	public void release() {
	}

	static void addLogoAndTitle(FrameLayout root, ImageViewConfig logo, TextConfig title) {
		ImageView logoView = new ImageView(root.getContext());
		logoView.setBackgroundDrawable(DrawableLoader.load(root.getContext(), logo.bgNormalPath));
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(logo.width, logo.height, Gravity.LEFT);
		llp.leftMargin = logo.leftMargin;
		llp.topMargin = logo.topMargin;
		root.addView(logoView, llp);
		if (title.visibile) {
			TextView titleView = new TextView(root.getContext());
			titleView.setText(HtmlUtil.fromHtml(title.text));
			titleView.setTextSize(DimenUtil.toSp(title.textSize, DimenUtil.getDensity()));
			titleView.setTextColor(ColorUtil.parseColor(title.textColor));
			FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT);
			tlp.leftMargin = title.leftMargin;
			tlp.topMargin = title.topMargin;
			root.addView(titleView, tlp);
		}
	}

	static TextView addText(FrameLayout root, TextConfig c, String text) {
		TextView view = new TextView(root.getContext());
		view.setText(text);
		if (c.textSize > 0) {
			view.setTextSize(DimenUtil.toSp(c.textSize, DimenUtil.getDensity()));
		}
		if (c.textColor != null) {
			view.setTextColor(ColorUtil.parseColor(c.textColor));
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(c.width, c.height, Gravity.CENTER_HORIZONTAL);
		lp.topMargin = c.topMargin;
		lp.rightMargin = c.rightMargin;
		lp.bottomMargin = c.bottomMargin;
		root.addView(view, lp);
		return view;
	}

	static ButtonView addButton(FrameLayout root, ButtonConfig c) {
		ButtonView button = new ButtonView(root.getContext());
		button.setText(c.text);
		button.setTextColor(ColorUtil.parseColor(c.textColor));
		button.setTextSize(DimenUtil.toSp(c.textSize, DimenUtil.getDensity()));
		DrawableLoader.applyStateBackground(button, c.bgNormalPath, c.bgFocusPath);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(c.width, c.height, Gravity.CENTER_HORIZONTAL);
		lp.topMargin = c.topMargin;
		root.addView(button, lp);
		return button;
	}
}
