package cn.uc.gamesdk.ui.login.thirdparty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.uc.gamesdk.account.state.AccountState;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.ui.login.LoginView;

/**
 * 登录界面底部的其它登录方式：切换到UC账号/手机号登录，以及有图标的第三方平台。
 * 点击时向所在界面转发事件48，数据5013为登录方式（0 UC账号，3 手机号，301 QQ，302 支付宝，303 淘宝）
 */
public class ThirdPartyLoginView extends LinearLayout {
	public static final int EVENT_LOGIN_TYPE = 48;
	public static final int KEY_LOGIN_TYPE = 5013;
	private static final int[] PLATFORMS = { 301, 302, 303 };
	private static final String[] PLATFORM_ICONS = { "qq.png", "alipay.png", "taobao.png" };
	private static final int ICON_SIZE = 27;
	private static final int COMPACT_ICON_SIZE = 22;

	private final LoginView owner;
	private final int mode;
	private boolean compact = false;
	private boolean active = true;

	/** @param mode 当前界面的登录方式：0 UC账号界面，3 手机号界面 */
	public ThirdPartyLoginView(Context context, LoginView owner, int mode) {
		super(context);
		this.owner = owner;
		this.mode = mode;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		refresh();
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
		refresh();
	}

	/** 是否响应点击 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/** 重建图标 */
	public void refresh() {
		removeAllViews();
		addIcon(mode == 3 ? 0 : 3, mode == 3 ? "uc.png" : "phone.png");
		for (int i = 0; i < PLATFORMS.length; i++) {
			if (DrawableLoader.isAvailable(PLATFORM_ICONS[i])) {
				addIcon(PLATFORMS[i], PLATFORM_ICONS[i]);
			}
		}
	}

	private void addIcon(final int loginType, String icon) {
		ImageView view = new ImageView(getContext());
		view.setImageDrawable(DrawableLoader.load(getContext(), icon));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (active && isEnabled()) {
					EventData data = EventData.obtain().put(KEY_LOGIN_TYPE, loginType);
					owner.forwardEvent(EVENT_LOGIN_TYPE, data);
					data.recycle();
				}
			}
		});
		int size = DimenUtil.dipToPx(compact ? COMPACT_ICON_SIZE : ICON_SIZE);
		LayoutParams params = new LayoutParams(size, size);
		params.rightMargin = DimenUtil.dipToPx(5);
		addView(view, params);
	}

	/** 跟随界面状态中登录方式切换条的可用状态 */
	public void attach(AccountState state) {
		state.loginTypeBar.bind(this);
	}

	public void detach(AccountState state) {
		state.loginTypeBar.unbind(this);
	}
}
