/*
 * Shows a fixed-size popup after a QQ login fails and offers a UC-account login button instead.
 * The nested builder creates the dialog and its layout once. It wires a default handler, which the
 * layout's button calls with action 0, and a dismiss listener that reopens the QQ login dialog
 * unless that handler has set state to 1 first. Call setCallback before any button press, because
 * the default handler forwards to that callback. Call setAccount only after build, because it
 * writes into the layout that build attaches.
 */
package cn.uc.gamesdk.core.account.thirdparty.qq;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.gamesdk.core.account.widget.controller.ActionListener;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.model.account.LoginHistoryEntry;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * Title-less dialog whose content view and layout field are filled in only by the builder, not by
 * this constructor.
 */
public class QqLoginFailDialog extends Dialog {
	public static String TAG = "QqLoginFailDialogCtrl";
	private QqLoginFailDialogLayout layout = null;
	/**
	 * Receives button clicks from the layout; the builder passes its handler here.
	 */
	public ActionListener<Integer> listener;
	/**
	 * Builder state meaning that a dismiss should bring back the QQ login dialog.
	 */
	public static final int STATE_NONE = 0;
	
	public QqLoginFailDialog(Activity activity, ActionListener<Integer> l) {
		super(activity);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(DrawableLoader.load(activity, "popup_bg.9.png"));
		
		Window w = getWindow(); 
		WindowManager.LayoutParams lp = w.getAttributes();
		// The window is 460 by 365 dp converted to pixels, and assigning 0 to flags replaces every
		// flag the attributes held before.
		lp.width = DimenUtil.dp(460);
		lp.height = DimenUtil.dp(365);
		lp.flags = 0;
		w.setAttributes(lp);
		// The back key can close the dialog, but a touch outside its window cannot.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		listener = l;
	}
	
	private LoginHistoryEntry account;
	public LoginHistoryEntry getAccount() {
		return account;
	}
	/**
	 * Needs layout to be non-null, which only happens after the builder's build has assigned it.
	 */
	public void setAccount(LoginHistoryEntry account) {
		this.account = account;
		this.layout.bindAccount(account);
	}
	
	/**
	 * Creates at most one dialog per builder instance and keeps the dismiss state that the handler
	 * and the dismiss listener share.
	 */
	public static class QqLoginFailDialogBuilder {
		private Activity activity;
		public QqLoginFailDialogBuilder(Activity a) {
			activity = a;
		}
		
		/**
		 * Reset to STATE_NONE when the dialog is first built; the default handler sets it to 1
		 * just before dismissing.
		 */
		private int state = STATE_NONE;
		
		private QqLoginFailDialogLayout layout = null;
		private QqLoginFailDialog dialog = null;
		private ActionListener<Integer> callback;
		
		private  ActionListener<Integer> handler;
		/**
		 * Only creates the default handler if setHandler has not supplied one; it reacts to param
		 * 0 and ignores every other value.
		 */
		private void createHandler(){
			if( handler == null ) {
				handler = new ActionListener<Integer>() {

					@Override
					public void onAction(Integer param, Object arg) {
						SdkLogger.logDebug(TAG, "qqLoginFail", "do something:"+param);
						switch(param) {
							case 0:
								// keeps the dismiss listener from reopening the QQ login dialog
								state = 1;
								// The callback runs before the dismiss, so it sees the dialog
								// still open; callback must have been set through setCallback.
								callback.onAction(0, arg);
								dialog.dismiss();
								break;
						}
					}
					
				};
			} 
		}
		/**
		 * Must be called before build, because build hands the handler to the dialog only once.
		 */
		public QqLoginFailDialogBuilder setHandler(ActionListener<Integer> l) {
			handler = l;
			return this;
		}
		public QqLoginFailDialog build () {
			// Later calls return the same dialog without resetting state or rebuilding the layout.
			if( dialog == null ) {
				
				state = STATE_NONE;
				createHandler();
				
				dialog = new QqLoginFailDialog(activity, handler );
				// The cast requires any override of createConfig to return a
				// QqLoginFailDialogLayoutConfig.
				QqLoginFailDialogLayoutConfig config = ( QqLoginFailDialogLayoutConfig) this.createConfig();
				layout = new QqLoginFailDialogLayout(dialog, config);
				// Sets the dialog's private layout field so that setAccount can bind into it.
				dialog.layout = layout;
				
				dialog.setContentView(layout);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						// Any dismiss other than through action 0 (for example the back key)
						// leaves state at STATE_NONE, so the QQ login dialog is shown again.
						switch( state ){
							case STATE_NONE:
								QqLoginDialog.QqLoginController.getDialog().show();
								break;
							
						}
					}
				});
			}
			return dialog;
		}

		public QqLoginFailDialogBuilder setCallback(ActionListener<Integer> callback) {
			this.callback = callback;
			return this;
		}
		
		/**
		 * Fills the config in design units, with resolutionAdapt applied last after every field is
		 * set; the content text keeps two %s slots, which bindAccount fills with a name and a UC
		 * name.
		 */
		protected BaseConfig createConfig(){
			QqLoginFailDialogLayoutConfig config = new QqLoginFailDialogLayoutConfig(
					-1, 
					-1, 
					410,  405, "", "popup_bg.9.png");
			
			config.logoImageViewConfig.bgNormalPath="logo.png";
			config.logoImageViewConfig.height= 45;
			config.logoImageViewConfig.width= 80;
			config.logoImageViewConfig.leftMargin= 24;
			config.logoImageViewConfig.topMargin= 12;
			config.logoImageViewConfig.src= "logo.png";
			
			config.titleConfig.height = 45;
			config.titleConfig.width = 100;
			config.titleConfig.leftMargin = 115;
			config.titleConfig.topMargin = 21;
			config.titleConfig.textColor = "#ffffff";
			config.titleConfig.textSize = 24;
			config.titleConfig.text = "<font color='#a0a0a0'>|</font> 登录失败";

			config.contentConfig.width = 360;
			config.contentConfig.height = 120;
			config.contentConfig.topMargin = 90;
			config.contentConfig.text = "亲爱的%s,\n您的账号验证不通过，请使用UC账号登录，您的UC账号：%s";
			config.contentConfig.textColor = "#ffffff";
			config.contentConfig.textSize = 22;
			
			config.buttonConfig.width = 386;
			config.buttonConfig.height = 60;
			config.buttonConfig.bgNormalPath = "btn_orange.9.png";
			config.buttonConfig.bgFocusPath = "btn_orange_press.9.png";
			config.buttonConfig.topMargin = 215;
			config.buttonConfig.textColor = "#ffffffff";
			config.buttonConfig.textSize = 24;
			config.buttonConfig.text = "UC账号登录";
		
			config.height = 280;
			config.width = 400;
			
			config.titleConfig.visibile = true;
			config.tipsConfig.visibile = false;
			
			config.resolutionAdapt();
			
			return config;
			
		}
	
	}
}
