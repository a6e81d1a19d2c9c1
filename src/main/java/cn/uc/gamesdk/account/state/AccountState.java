package cn.uc.gamesdk.account.state;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 登录界面的状态（每个宿主界面一份）：控件绑定到各个值上，值改变时同步显示
 */
public class AccountState {
	private static final WeakHashMap<Context, AccountState> instances = new WeakHashMap<Context, AccountState>();

	/** 主按钮、次按钮是否可用 */
	public final Value<Boolean> mainAction = new Value<Boolean>();
	public final Value<Boolean> secondaryAction = new Value<Boolean>();
	/** 账号栏右侧历史箭头的可见性 */
	public final Value<Integer> accountArrow = new Value<Integer>();
	/** 账号、密码（或短信验证码）、图片验证码的输入 */
	public final Value<String> accountField = new Value<String>();
	public final Value<String> passwordField = new Value<String>();
	public final Value<String> captchaField = new Value<String>();
	/** 顶部提示及其可见性 */
	public final Value<String> topHint = new Value<String>();
	public final Value<Integer> topHintVisibility = new Value<Integer>();
	/** 用户已开始输入 */
	public final Value<Boolean> inputActive = new Value<Boolean>();
	/** 验证码图片、验证码输入行的可见性 */
	public final Value<Drawable> captchaImage = new Value<Drawable>();
	public final Value<Integer> captchaWidget = new Value<Integer>();
	/** 登录方式切换条是否可用 */
	public final ItemSwitch loginTypeBar = new ItemSwitch();

	public static synchronized AccountState getInstance(Context context) {
		AccountState state = instances.get(context);
		if (state == null) {
			state = new AccountState();
			instances.put(context, state);
		}
		return state;
	}

	public static synchronized void release(Context context) {
		instances.remove(context);
	}

	/**
	 * 一个可绑定控件的值：文字设到TextView，Integer为可见性，Boolean为可用，Drawable为背景
	 */
	public static class Value<T> {
		private final List<View> views = new ArrayList<View>();
		private T value;

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
			for (View view : views) {
				apply(view);
			}
		}

		public T getValue() {
			return get();
		}

		public void setValue(T value) {
			set(value);
		}

		public void bind(View view) {
			if (view != null && !views.contains(view)) {
				views.add(view);
				apply(view);
			}
		}

		public void unbind(View view) {
			views.remove(view);
		}

		public void attach(View view) {
			bind(view);
		}

		public void detach(View view) {
			unbind(view);
		}

		private void apply(View view) {
			if (value instanceof CharSequence && view instanceof TextView) {
				((TextView) view).setText((CharSequence) value);
			} else if (value instanceof Integer) {
				view.setVisibility((Integer) value);
			} else if (value instanceof Boolean) {
				view.setEnabled((Boolean) value);
			} else if (value instanceof Drawable) {
				view.setBackgroundDrawable((Drawable) value);
			}
		}
	}

	/** 短信验证码输入框是否可输入 */
	public final Value<Boolean> smsCodeEnabled = new Value<Boolean>();

	/** 按项目(登录方式)开关的可用状态：有项目被关闭时整体不可用 */
	public static class ItemSwitch extends Value<Boolean> {
		private final java.util.Set<Integer> disabledItems = new java.util.HashSet<Integer>();

		public void setItemEnabled(int item, boolean enabled) {
			if (enabled) {
				disabledItems.remove(item);
			} else {
				disabledItems.add(item);
			}
			set(disabledItems.isEmpty());
		}
	}
}
