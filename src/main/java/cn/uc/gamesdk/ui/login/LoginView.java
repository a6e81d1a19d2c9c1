/*
 * Builds a login dialog in code: a vertical root holding a title bar with logo and title, a
 * divider, and a content column with a hidden hint, account and password input rows, a row of
 * action buttons and a bottom row with left and right arrow labels. The constructor runs
 * buildViews, then makes this view the click listener of each control that exists, then sets this
 * view as owner of both inputs. Field annotations carry size, color and image settings keyed by
 * name. attachViews and unbindViews pair controls with fields of the AccountState for the host
 * context, and unbindViews runs when the view leaves the window. Events leave through forwardEvent
 * to the UiConfig given at construction.
 */
package cn.uc.gamesdk.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.dexloader.layout.LayoutUtils;
import cn.uc.gamesdk.dexloader.text.SpannableBuilder;
import cn.uc.gamesdk.core.account.view.BaseLoginView;
import cn.uc.gamesdk.lib.config.UiConfig;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.widget.Resettable;
import cn.uc.gamesdk.lib.uiconfig.ConfigurableView;
import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.CheckBoxConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.EditTextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ImageViewConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.item.ViewConfigItem;
import cn.uc.gamesdk.core.widget.shape.InputWidget;
import cn.uc.gamesdk.ui.login.helper.ViewHelper;
import cn.uc.gamesdk.account.state.AccountState;
import cn.uc.gamesdk.stats.model.LoginPointModel;
import cn.uc.gamesdk.account.i18n.LocalizedStrings;

/**
 * Width 320 and height -2; in the annotations here, -1 and -2 equal Android's MATCH_PARENT and
 * WRAP_CONTENT layout values.
 */
@ViewConfig(name = "baseView", width = 320, height = -2, bgNormalPath = "bg.9.png")
public class LoginView extends BaseLoginView implements View.OnClickListener, UiConfig, Resettable, ConfigurableView {
    /**
     * Shared sizes for the annotations below; bindInputView also passes PADDING to
     * DimenUtil.dipToPx, so it is used as a dip value there.
     */
    private static final int TITLE_BAR_HEIGHT = 30;
    private static final int DIVIDER_HEIGHT = 1;
    private static final int PADDING = 10;
    private static final int CONTENT_PADDING = 15;
    private static final int MARGIN_TOP = 15;
    /**
     * Created by createRootLayout as the only child added directly to this view; every other part
     * is nested inside it.
     */
    @ViewConfig(name = "root", height = -2, width = -1)
    protected LinearLayout rootLayout;
    /**
     * Holds logo then title, left to right; top margin is PADDING - 1, which is 9.
     */
    @ViewConfig(name = "titleBar",height= TITLE_BAR_HEIGHT,width=-1,topMargin=PADDING-1,leftPadding=PADDING,rightPadding=PADDING)
    protected LinearLayout titleBar;
    @ImageViewConfig(name = "titleDivider",topMargin = PADDING - 1,bgColor="#20ffffff",height=DIVIDER_HEIGHT,width=-1)
    protected ImageView titleDivider;
    /**
     * Every later part of the form (hint, inputs, actions, bottom row) is added into this column,
     * so it must exist before those builders run.
     */
    @ViewConfig(name = "contentLayout",height=-2,width=-1,padding=PADDING,topMargin=PADDING - 1)
    protected LinearLayout contentLayout;
    /**
     * Left margin PADDING - 4 gives 6.
     */
    @ImageViewConfig(name = "logo",width=50,height=-1,src="logo.png",leftMargin=PADDING-4)
    protected ImageView logo;
    @TextConfig(name = "title",textColor="#ffffff",gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL,textSize=16,width=-2,height=-1,leftMargin=PADDING -2)
    protected TextView title;
    /**
     * createTopHint starts this as GONE; attachViews binds both its visibility and its text to
     * AccountState.
     */
    @TextConfig(name = "topHint", height = -2, width = -1, bottomMargin = 5, textSize = 14, textColor = "#FF0000")
    protected TextView topHint;
    /**
     * Not built here: it is the container that ViewHelper.addInputRows returns from
     * createInputWidgets.
     */
    @ViewConfig(name = "inputLayout", width = -1, height = -2)
    protected LinearLayout inputLayout;
    /**
     * 账号输入域
     */
    @InputWidgetConfig(name = "accountInput", height = 44, width = -1,
            inputEditTextConfig = @EditTextConfig(height = -1,
                    textColor = "#000000", textSize = 16, hintTextColor = "#b5b5b5",
                    leftPadding = PADDING, layoutWeight = 1f),
            rightButtonConfig = @ButtonConfig(
                    width = 40,height=30,textSize = 12,textColor = "#000000",
                    rightMargin = 5,
                    textPressColor = "#ffffff"),
            rightLabelTextViewConfig = @TextConfig(visible = false),
            bgNormalPath = "", bgFocusPath = "",
            checkBoxConfig = @CheckBoxConfig(visible = false),
            labelTextViewConfig = @TextConfig(visible = false))
    protected InputWidget accountInput;
    /**
     * 密码输入域
     */
    @InputWidgetConfig(name = "passwordInput", height = 44, width = -1,
            inputEditTextConfig = @EditTextConfig(height = -1,
                    textColor = "#000000", textSize = 16, hintTextColor = "#b5b5b5", inputType = 129,
                    leftPadding = PADDING, layoutWeight = 1f),
            rightButtonConfig = @ButtonConfig(width = 66, height = 33,
                    textSize = 10,
                    textColor = "#000000",
                    gravity = Gravity.CENTER,
                    rightMargin = 5),
            rightLabelTextViewConfig = @TextConfig(visible = false),
            bgNormalPath = "", bgFocusPath = "",
            checkBoxConfig = @CheckBoxConfig(visible = false),
            labelTextViewConfig = @TextConfig(visible = false))
    protected InputWidget passwordInput;

    /**
     * 输入域的下方的按钮区域
     */
    @ViewConfig(name = "actionLayout", height = 44, topMargin = MARGIN_TOP, width = -1)
    protected LinearLayout actionLayout;
    /**
     * Width 0 with weight 1 on both buttons splits the horizontal actionLayout evenly between
     * them.
     */
    @ButtonConfig(name = "mainActionBtn", width = 0,
            bgNormalPath = "btn_orange.9.png", bgFocusPath = "btn_orange_press.9.png",
            height = -1, layoutWeight = 1f, textSize = 16, textColor = "#ffffff")
    protected Button mainActionButton;
    /**
     * Added before the main button in addActionLayout, so it sits on the left; the right margin of
     * PADDING - 5, which is 5, is the gap between the two.
     */
    @ButtonConfig(name = "secondaryActionBtn", width = 0, rightMargin = PADDING - 5,
            bgNormalPath = "btn_black.9.png", bgFocusPath = "btn_black_press.9.png",
            height = -1, layoutWeight = 1f, textColor = "#ffffff", textSize = 16)
    protected Button secondaryActionButton;

    /**
     * 按钮区域的下方的链接区域
     */
    @ViewConfig(name = "bottomConfig", height = -2, width = -1, topMargin = 15, bottomMargin = 0)
    protected FrameLayout bottomLayout;
    /**
     * left txt view for bottomLayout
     */
    @TextConfig(name = "leftBottomArrow",
            width = -2,
            height = TITLE_BAR_HEIGHT,
            textSize = 12, textColor = "#a0a0a0",
            bgFocusPath = "roundShape", bgNormalPath = "roundShape",
            textPressColor = "#ffffff",
            icon = "arrow_left.png", iconDirection = 0,
            iconPadding = PADDING - 5,
            leftPadding = PADDING, rightPadding = PADDING)
    protected TextView leftBottomArrow;
    /**
     * right txt view for bottomLayout
     */
    @TextConfig(name = "rightBottomArrow",
            width = -2,
            height = TITLE_BAR_HEIGHT,
            textSize = 12, textColor = "#a0a0a0",
            bgFocusPath = "roundShape", bgNormalPath = "roundShape",
            textPressColor = "#ffffff",
            icon = "arrow_right.png", iconDirection = 2,
            iconPadding = PADDING - 5,
            leftPadding = PADDING, rightPadding = PADDING)
    protected TextView rightBottomArrow;

    /**
     * Receives every event passed to forwardEvent.
     */
    protected UiConfig listener;

    /**
     * Order matters: buildViews fills the view fields, which stay null until then, so listener
     * binding and setOwner must come after it.
     */
    public LoginView(Context context, UiConfig l) {
        super(context);
        listener = l;
        buildViews(context);
        bindClickListeners();
        // Null checks let a subclass builder leave an input out without breaking the constructor.
        if (accountInput != null) {
            accountInput.setOwner(this);
        }
        if (passwordInput != null) {
            passwordInput.setOwner(this);
        }
    }

    /**
     * Each present clickable control routes to this view's onClick; controls a subclass never
     * creates stay null and are skipped.
     */
    private void bindClickListeners() {
        setClickListenerIfPresent(mainActionButton, this);
        setClickListenerIfPresent(secondaryActionButton, this);
        if (passwordInput != null) {
            setClickListenerIfPresent(passwordInput.rightButton, this);
        }
        if (accountInput != null) {
            setClickListenerIfPresent(accountInput.rightButton, this);
        }
        setClickListenerIfPresent(leftBottomArrow, this);
        setClickListenerIfPresent(rightBottomArrow, this);
    }

    /**
     * Empty here, so the clicks bound in bindClickListeners do nothing unless a subclass overrides
     * it.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Binds controls to fields of the host context's AccountState. rightBottomArrow shares the
     * secondaryAction binding with secondaryActionButton. unbindViews detaches the same pairs, so
     * a binding added here needs a matching detach there.
     */
    @Override
    public void attachViews() {
        AccountState h = getStateHolder();
        h.mainAction.attach(this.mainActionButton);
        h.secondaryAction.attach(secondaryActionButton);
        h.secondaryAction.attach(rightBottomArrow);
        if (accountInput != null) {
            h.accountArrow.attach(accountInput.rightButton);
            h.accountField.attach(accountInput.editText);
        }
        if (passwordInput != null) {
            h.passwordField.attach(passwordInput.editText);
            h.passwordField.attach(passwordInput.editText);
        }
        h.topHintVisibility.attach(topHint);
        h.topHint.attach(topHint);
    }

    /**
     * The secondary button is added first, so it ends up left of the main button.
     */
    protected void addActionLayout(Context context) {
        actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(actionLayout);
        secondaryActionButton = new Button(context);
        actionLayout.addView(secondaryActionButton);
        mainActionButton = new Button(context);
        actionLayout.addView(mainActionButton);
    }


    /**
     * Lets callers bind controls that a subclass may never have created.
     */
    protected void setClickListenerIfPresent(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * A TextView yields its current text; an InputWidget instead gets ViewHelper.applyInputStyle;
     * any other view leaves inputTxt null. handleViewClick then styles the view by identity, and
     * the two arrow labels also get their arrow padding.
     */
    public void bindInputView(View view, ViewConfigItem config) {
        String inputTxt = null;
        if (view instanceof TextView) {
            TextView txt = (TextView) view;
            inputTxt = txt.getText().toString();
        } else if (view instanceof InputWidget) {
            ViewHelper.applyInputStyle((InputWidget) view);
        }
        handleViewClick(view, inputTxt);
        if (view == leftBottomArrow || view == rightBottomArrow) {
            // The cast holds because both arrow fields are TextViews.
            TextView txtView = (TextView) view;

            // Padding values are dipToPx(6) and dipToPx(10), i.e. PADDING - 4 and PADDING dip.
            LayoutUtils.setArrowPadding
                    (txtView, DimenUtil.dipToPx
                            (PADDING - 4), DimenUtil.dipToPx(PADDING));
        }

    }

    public void onWidgetConfigured(ViewConfigItem config) {

    }

    /**
     * Expects "name+type": the plus is escaped because split takes a regex. "a+b" gives two parts
     * and is shown; "a", "a+b+c", and "a+" (split drops trailing empty strings) leave the text
     * unchanged, while "+b" gives an empty first part. Null text or a missing button also leaves
     * it unchanged.
     */
    protected void setSecondaryActionText(String simpleText) {
        if (!(simpleText == null) && secondaryActionButton != null) {
            String[] payInfo = simpleText.split("\\+");
            if (payInfo.length == 2) {
                // Both parts are used as keys into LocalizedStrings, not shown as typed.
                String payName = LocalizedStrings.getInstance().getString(payInfo[0]);
                String productType = LocalizedStrings.getInstance().getString(payInfo[1]);
                // The first string is chained with white and size 16, the second with #999999 and
                // size 10, so the type reads smaller and greyer.
                SpannableString s_txt = SpannableBuilder.of(payName)
                        .color(Color.WHITE).size(16).append(productType)
                        .color(Color.parseColor("#999999")).size(10).build();
                secondaryActionButton.setText(s_txt);
            }
        }
    }

    /**
     * Returns false whatever the listener does; listener is used with no null check, so the
     * constructor's UiConfig must not be null.
     */
    @Override
    public boolean forwardEvent(int eventCode, EventData data) {
        listener.forwardEvent(eventCode, data);
        return false;
    }

    /**
     * Declines every event.
     */
    public boolean handleEvent(int eventCode, EventData data) {
        return false;
    }

    /**
     * Styles the view by identity and returns true when it is the title, any InputWidget, or one
     * of the two buttons or two arrow labels; false otherwise.
     */
    protected boolean handleViewClick(View view, String text) {
        if (view == title) {
            ViewHelper.styleTitle(title);
            return true;
        }
        if (view instanceof InputWidget) {
            InputWidget inputWidget = (InputWidget) view;
            // A visible right button takes precedence; the label is styled only when the button is
            // not visible. Both rightButton and labelView must be non-null here.
            if (inputWidget.rightButton.getVisibility() == View.VISIBLE) {
                ViewHelper.styleInputButton(inputWidget);
            } else if (inputWidget.labelView.getVisibility() == View.VISIBLE) {
                ViewHelper.styleTextView(inputWidget.labelView);
            }
            return true;
        }

        if (view == secondaryActionButton
                || view == mainActionButton
                || view == leftBottomArrow || view == rightBottomArrow) {
            ViewHelper.styleTextView((TextView) view);
            return true;
        }
        return false;
    }

    /**
     * Runs unbindViews after the platform detach work, so state bindings end with the view's
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindViews();
    }

    /**
     * Must mirror attachViews pair for pair.
     */
    public void unbindViews() {
        AccountState h = getStateHolder();
        h.mainAction.detach(mainActionButton);
        h.secondaryAction.detach(secondaryActionButton);
        h.secondaryAction.detach(rightBottomArrow);
        if (accountInput != null) {
            h.accountArrow.detach(accountInput.rightButton);
            h.accountField.detach(accountInput.editText);
        }
        if (passwordInput != null) {
            h.passwordField.detach(passwordInput.editText);
            h.passwordField.detach(passwordInput.editText);
        }
        h.topHintVisibility.detach(topHint);
        h.topHint.detach(topHint);
    }

    /**
     * Copies the current typed text into AccountState; UcLoginView runs this on a main button
     * click just before forwarding event 25.
     */
    protected void syncInputTexts() {
        AccountState h = getStateHolder();
        if (accountInput != null && accountInput.editText != null) {
            h.accountField.set(accountInput.editText.getText().toString());
        }

        if (passwordInput != null && passwordInput.editText != null) {
            h.passwordField.set(passwordInput.editText.getText().toString());
        }
    }

    /**
     * After super.onPause, the AccountState for the host context is released; later getStateHolder
     * calls go through getInstance again.
     */
    @Override
    public void onPause() {
        super.onPause();
        AccountState.release(getHostContext());
    }

    /**
     * Root first since every other part is added into it; the content column is built last and
     * fills its own parts top to bottom.
     */
    @Override
    protected void buildViews(Context context) {
        createRootLayout(context);
        createTitleBar(context);
        createTitleDivider(context);
        createContentLayout(context);
    }

    protected void createRootLayout(Context context) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rootLayout);
    }

    protected void createTitleBar(Context context) {
        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(titleBar);

        logo = new ImageView(context);
        titleBar.addView(logo);

        // Added after the logo, so the title sits to its right.
        title = new TextView(context);
        titleBar.addView(title);
    }

    protected void createTitleDivider(Context context) {
        titleDivider = new ImageView(context);
        rootLayout.addView(titleDivider);
    }

    protected void createContentLayout(Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);
        // This call order sets the vertical order: hint, inputs, action row, bottom row.
        createTopHint(context);
        createInputWidgets(context);
        addActionLayout(context);
        createBottomArrows(context);
    }
    protected void createTopHint(Context context) {
        topHint = new TextView(context);
        topHint.setVisibility(View.GONE);
        contentLayout.addView(topHint);
    }

    /**
     * Account comes before password in the array, so it is the upper row.
     */
    protected void createInputWidgets(Context context) {
        accountInput = new InputWidget(context);
        passwordInput = new InputWidget(context);
        inputLayout = ViewHelper.addInputRows(contentLayout, new View[]{accountInput, passwordInput});
    }

    /**
     * Both labels wrap their content; LEFT and RIGHT gravity in the FrameLayout pin them to
     * opposite edges of one row.
     */
    protected void createBottomArrows(Context context) {
        bottomLayout = new FrameLayout(context);
        contentLayout.addView(bottomLayout);

        leftBottomArrow = new TextView(context);
        FrameLayout.LayoutParams leftParams = LayoutUtils.newWrapParams();
        leftParams.gravity = Gravity.LEFT;
        leftBottomArrow.setLayoutParams(leftParams);
        leftBottomArrow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bottomLayout.addView(leftBottomArrow);

        rightBottomArrow = new TextView(context);
        FrameLayout.LayoutParams rightParams = LayoutUtils.newWrapParams();
        rightParams.gravity = Gravity.RIGHT;
        rightBottomArrow.setLayoutParams(rightParams);
        rightBottomArrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bottomLayout.addView(rightBottomArrow);
    }

    /**
     * Looked up on each call from the host context rather than kept in a field, so it follows what
     * onPause releases.
     */
    protected AccountState getStateHolder() {
        return AccountState.getInstance(getHostContext());
    }

    /**
     * Gives the statistics point ids for this layout type; UcLoginView reads them when recording
     * clicks and login results.
     */
    protected LoginPointModel getAccountConfig() {
        return LoginPointModel.forType(getLayoutType());
    }
}
