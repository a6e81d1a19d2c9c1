/*
 * Builds, entirely in code, a full-screen vertical feedback form: a dark title bar with two title
 * buttons and a centred heading, then a scroll view holding a contact field, a multi-line question
 * field and a submit button. Both constructors run the same init, which builds the title bar
 * before the content so the bar sits on top. The view exposes only listener setters and trimmed
 * text getters, while FeedBackLayoutCtrl handles clicks, submission and adding it to a window.
 * Back-key presses are routed to that controller's static dismiss. The view's own dismiss removes
 * it from the stored context's window manager and empties both fields.
 */
package cn.uc.gamesdk.core.account.thirdparty.feedback;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.uc.gamesdk.core.ui.TitleButton;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

public class FeedBackLayout extends LinearLayout{
	private static final String logTag = "FeedBackLayout";
	
	/**
	 * Stored at construction so dismiss can look up the window manager the view is removed from.
	 */
	private Context mContext;
	
	/*标题视图*/
	private RelativeLayout titleBar;
	private TitleButton backButton;
	private TitleButton recordButton;
	private TextView titleView;
	
	/*内容视图*/
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	
	//联系方式
	private TextView contactLabel;
	private EditText contactInput;
	
	//问题反馈
	private TextView questionLabel;
	private EditText questionInput;
	
	private ButtonView submitButton;
	
	public FeedBackLayout(Context context) {
		super(context);
		init(context);
	}
	
	public FeedBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.mContext = context;
		
		// Vertical orientation stacks the children in the order they are added: title bar first,
		// then the scroll view.
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		
		buildTitleBar(context);
		buildContent(context);
	}
	
	private void buildTitleBar(Context context){
		//标题颜色
		int color = ColorUtil.parseColor("#2C2C2C");
		// Both title buttons get this fixed 37 dp height, converted to pixels, instead of wrapping
		// their content.
		int minHeight = DimenUtil.dipToPx(37);
		
		titleBar = new RelativeLayout(context);
		titleBar.setBackgroundColor(color);
		
		RelativeLayout.LayoutParams recordLp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, minHeight);
		recordLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// These margins are raw pixel values, unlike the dp-converted heights, so their on-screen
		// size depends on screen density.
		recordLp.setMargins(13, 9, 0, 0);
		recordLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		recordButton = new TitleButton(1, context);
		recordButton.setLabel(" 反馈记录 ");
		titleBar.addView(recordButton, recordLp);
		
		
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, minHeight);
		backLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		backLp.setMargins(0, 5 , 13, 0);
		backLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		backButton = new TitleButton(1, context);
		backButton.setLabel(" 返回游戏 ");
		titleBar.addView(backButton, backLp);
		
		int padding = DimenUtil.dipToPx(3);
		
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setText("问题反馈");
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		titleView.setPadding(0, padding, 0, padding);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT keeps the heading in the middle of the bar, independent of the buttons
		// aligned to the left and right edges.
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleBar.addView(titleView, titleLp);
		
		addView(titleBar);
	}
	
	private void buildContent(Context context){
		scrollView = new ScrollView(this.mContext);
		LinearLayout.LayoutParams scrollLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scrollLp);
		scrollView.setVerticalScrollBarEnabled(false);
		
		contentLayout = new LinearLayout(context);
		// The content height wraps its children, so the scroll view can scroll when the form is
		// taller than the screen.
		contentLayout.setLayoutParams(scrollLp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		scrollView.addView(contentLayout);
		
		//联系方式
		contactLabel = new TextView(context);
		
		LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 15 dp padding on the left, top and right; the bottom stays 0 so the label sits close to
		// its input.
		int padding = DimenUtil.dipToPx(context, 15);
		contactLabel.setPadding(padding, padding, padding, 0);
		contactLabel.setText("联系方式：");
		contactLabel.setTextColor(Color.BLACK);
		// Uses the same size formula as questionLabel so both labels match.
		contactLabel.setTextSize(DimenUtil.toTextSize(DimenUtil.scaleSize(20), DimenUtil.getScale()));
		contactLabel.setLayoutParams(textViewLp);
		contentLayout.addView(contactLabel);
		
		contactInput = new EditText(context);
		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 50));
		int leftMargin = DimenUtil.dipToPx(context, 15);
		int rightMargin = DimenUtil.dipToPx(context, 15);
		int topMargin = DimenUtil.dipToPx(context, 10);
		inputParams.setMargins(leftMargin, topMargin, rightMargin, 0);
		
		contactInput.setBackgroundDrawable(ColorStateUtils.createBackground(Color.WHITE, ColorUtil.parseColor("#2a2424")));
		contactInput.setHint("请输入QQ或手机号");
		// Phone-class input, plus an 11-character LengthFilter that truncates longer input. For
		// example, pasting 12 digits keeps only the first 11.
		contactInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		InputFilter[] infs = new InputFilter[1];
		infs[0] = new InputFilter.LengthFilter(11);
		contactInput.setFilters(infs);
		contactInput.setLines(1);
		contactInput.setLayoutParams(inputParams);
		contentLayout.addView(contactInput);
		
		//问题反馈
		questionLabel = new TextView(context);
		// A 20 dp top padding separates this label from the contact field above; right padding is
		// 0.
		int topPadding = DimenUtil.dipToPx(context, 20);
		questionLabel.setPadding(padding, topPadding, 0, 0);
		questionLabel.setText("问题反馈：");
		questionLabel.setTextColor(Color.BLACK);
		questionLabel.setTextSize(DimenUtil.toTextSize(DimenUtil.scaleSize(20), DimenUtil.getScale()));
		questionLabel.setLayoutParams(textViewLp);
		contentLayout.addView(questionLabel);
		
		questionInput = new EditText(context);
		LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		questionParams.setMargins(leftMargin, topMargin, rightMargin, 0);
		
		// TOP gravity puts the cursor on the first of the ten visible lines rather than centring
		// it vertically.
		questionInput.setGravity(Gravity.TOP);
		questionInput.setLines(10);
		questionInput.setBackgroundDrawable(ColorStateUtils.createBackground(Color.WHITE, ColorUtil.parseColor("#2a2424")));
		questionInput.setLayoutParams(questionParams);
		contentLayout.addView(questionInput);
		
		submitButton = new ButtonView(context);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 50));
		// Margins are recomputed for the button: 23 dp on top and 10 dp at the bottom, so it is
		// not flush with the end of the scroll area.
		leftMargin = DimenUtil.dipToPx(context, 15);
		rightMargin = DimenUtil.dipToPx(context, 15);
		topMargin = DimenUtil.dipToPx(context, 23);
		int bottomMargin = DimenUtil.dipToPx(context, 10);
		btnParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		
		padding = DimenUtil.dipToPx(context, 4);
		submitButton.setPadding(padding, padding, padding, padding);
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setText("提交");
		submitButton.setTextSize(DimenUtil.toTextSize(DimenUtil.scaleSize(24), DimenUtil.getScale()));
		// The background switches between the normal and pressed images as the button's press
		// state changes.
		DrawableLoader.setStateBackground(submitButton, "btn_orange.9.png", "btn_orange_press.9.png");
		submitButton.setTextColor(ColorUtil.parseColor("#FFFFFF"));
		submitButton.setLayoutParams(btnParams);
		contentLayout.addView(submitButton);
		
		addView(scrollView);
	}
	
	/**
	 * Does nothing when no context was stored. Otherwise the view is removed first and the fields
	 * cleared after, so a reused instance shows empty inputs next time. FeedBackLayoutCtrl.dismiss
	 * calls this through the UI handler.
	 */
	public void dismiss(){
		if (null != this.mContext) {
			WindowManager wmMgr = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
			wmMgr.removeView(this);
			this.clearInputs();
		}
	}

	public void setBackListener(View.OnClickListener listener) {
		this.backButton.setOnClickListener(listener);
	}
	
	/**
	 * Trimmed, so input made only of spaces comes back as an empty string.
	 */
	public String getContactText(){
		return contactInput.getText().toString().trim();
	}
	
	public void setRecordListener(View.OnClickListener listener) {
		this.recordButton.setOnClickListener(listener);
	}
	
	/**
	 * Trimmed like the contact text; the controller rejects an empty result before submitting.
	 */
	public String getQuestionText(){
		return questionInput.getText().toString().trim();
	}
	
	public void setSubmitListener(View.OnClickListener listener){
		this.submitButton.setOnClickListener(listener);
	}
	
	public void clearInputs(){
		contactInput.setText("");
		questionInput.setText("");
	}

	/**
	 * BACK is consumed for both down and up events, so it never reaches other handlers, but only
	 * ACTION_UP dismisses; one press therefore dismisses once. All other keys go to default
	 * dispatch, so the text fields still receive typing.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				FeedBackLayoutCtrl.dismiss();
			}
			result = true;
			break;

		default:
			result = super.dispatchKeyEvent(event);
			break;
		}

		return result;
	}
	
	
	
}
