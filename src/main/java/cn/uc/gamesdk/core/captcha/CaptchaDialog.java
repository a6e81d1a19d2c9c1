/*
 * Base dialog for captcha entry. The constructor creates the image, hint, input, shape and button
 * widgets and makes the dialog non-cancelable; subclasses lay these widgets out. show calls the
 * subclass hook onShowCaptcha before the dialog appears. refreshCaptcha asks CaptchaController for
 * a new image and hands the result to showCaptcha on the UI handler, because the controller may
 * call back from a worker thread.
 */
package cn.uc.gamesdk.core.captcha;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.ids.ViewIds;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.core.widget.shape.ShapeView;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;

public abstract class CaptchaDialog extends Dialog{
	private static final String LOG_TAG = "CaptchaDialog";
	protected Context context;
	/**
	 * Scene reported to CaptchaController. It becomes the lowercased actionType of image requests
	 * and selects the refresh stat; it stays Login until setScene is called.
	 */
	protected CaptchaScene captchaScene = CaptchaScene.Login;// 场景
	public final static int MODE_NORMAL = 1;
	public final static int MODE_REFRESH = 2;

	protected ImageView captchaImage;
	protected TextView captchaHint;
	protected EditText captchaInput;// 验证码输入框
	protected ButtonView actionButton;
	protected Callback<String> resultCallback = null;
	protected ShapeView captchaView;
	protected String userName = "";
	/**
	 * CaptchaController.refreshCaptcha reads this to choose between fetching on its own thread and
	 * calling back into this dialog. This class never changes it.
	 */
	protected boolean refreshed = false;

	protected abstract void onShowCaptcha();

	protected abstract void showCaptcha(Drawable image);

	public CaptchaDialog(Context context, String userName, Callback<String> resultCallback) {
		super(context);
		this.context = context;
		this.userName = userName;
		this.resultCallback = resultCallback;

		captchaImage = new ImageView(context);
		captchaHint = new TextView(context);
		captchaInput = new EditText(context);
		captchaView = new ShapeView(context);
		actionButton = new ButtonView(context);

		captchaInput.setId(ViewIds.CAPTCHA_INPUT);
		actionButton.setId(ViewIds.CAPTCHA_BUTTON);

		// 两个属性修改之后将丧失点击空白处对话框消失的功能
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	protected void setScene(CaptchaScene captchaScene) {
		this.captchaScene = captchaScene;
	}

	public void refreshCaptcha() {
		Callback<Drawable> refreshCallback = new Callback<Drawable>() {
			@Override
			public void callback(Integer code, Drawable data) {
				this.onResult(code, data);
			}

			public void onResult(Integer code, final Drawable image) {
				// The image may be null when the fetch failed. showCaptcha receives it unchanged,
				// on the UI thread.
				SdkConfig.UiHandler.post(new Runnable() {
					@Override
					public void run() {
						showCaptcha(image);
					}
				});
			}
		};
		CaptchaController.refreshCaptcha(userName, refreshCallback);
	}

	public CaptchaScene getScene() {
		return captchaScene;
	}

	public boolean isRefreshed() {
		return refreshed;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// The explicit dismiss is needed because the dialog is non-cancelable, so
		// Dialog.onBackPressed alone would not close it.
		dismiss();
		super.onBackPressed();
	}

	@Override
	public void show() {
		// Subclass setup runs before super.show so the widgets are ready when the dialog appears.
		onShowCaptcha();
		super.show();
	}
}
