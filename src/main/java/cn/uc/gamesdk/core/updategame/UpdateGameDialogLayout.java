/*
 * Builds the content of a game-update dialog from an UpdateGameDialogConfig and keeps the created
 * views so callers can attach listeners and move the progress bar. Each constructor reads the
 * screen metrics and calls buildLayout, which makes an empty vertical root. bindConfig then clears
 * that root and fills it with a header row (logo, title, close icon, and a progress bar or a thin
 * divider), an optional extra content view and a button row, and attaches the root to this view.
 * The listener setters, getConfig and updateProgress act on the config and views that bindConfig
 * creates, so bindConfig must run first. An optional Callback is given code 0 with a height:
 * config.height on every bind, and 60% of the screen height whenever a new size reaches that cap.
 */
package cn.uc.gamesdk.core.updategame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.uc.gamesdk.core.ad.AdvertisementManager;
import cn.uc.gamesdk.core.widget.drawable.DrawableLoader;
import cn.uc.gamesdk.core.widget.config.BaseConfig;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.core.widget.shape.ProgressBarView;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;
import cn.uc.gamesdk.lib.util.text.HtmlUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

public class UpdateGameDialogLayout extends BaseDialogLayout {
    private static final String LOG_TAG = "UpdateGameDialogLayout";
    /**
     * Stays null until bindConfig runs, so setCloseListener, setMainListener and setAssistListener
     * throw if called before it.
     */
    private UpdateGameDialogConfig config;

    private ImageView logoView;
    private TextView titleView;
    private LinearLayout closeButton;
    private ButtonView mainButton;
    private ButtonView assistButton;
    private ProgressBarView progressBar;
    private ScrollView exContentView;

    private LinearLayout rootLayout;
    private RelativeLayout contentLayout;
    /**
     * Id given to rootLayout; bindConfig looks it up with findViewById to see whether the root is
     * already attached to this view.
     */
    private final int initialState = 0;
    /**
     * Only the two-argument constructor sets this; when it is null, height reports are skipped.
     */
    private Callback<Integer> callback;
    /**
     * Filled from the activity's default display at construction and read only by onSizeChanged
     * for the height cap.
     */
    private DisplayMetrics displayMetrics = null;

    /**
     * Leaves callback null, so this dialog reports no heights.
     */
    public UpdateGameDialogLayout(Activity activity) {
        super(activity, 0);
        WindowManager windowManager = activity.getWindow().getWindowManager();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        buildLayout();
    }

    /**
     * The metrics are read before buildLayout so that they are ready by the time the first size
     * change arrives.
     */
    public UpdateGameDialogLayout(Activity activity,Callback<Integer> callback) {
        super(activity, 0);
        this.callback = callback;
        WindowManager windowManager = activity.getWindow().getWindowManager();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        buildLayout();
    }

    /**
     * Does nothing until a bind has created a progress bar; the bar's maximum is set to 100 in
     * bindConfig, so values are on that scale.
     */
    public void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * The listener is attached only when the config shows the close button and a close container
     * was built, which needs a non-empty icon.
     */
    public void setCloseListener(final View.OnClickListener listener) {
        if (config.closeBtnConfig.visibile && closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Rebuilds every child view from the given config; it may be called again, in which case the
     * old views are dropped and the root is attached anew.
     */
    public void bindConfig(UpdateGameDialogConfig config) {
        // 设置中间高度
        if (callback != null){
            // The configured height is reported with code 0 before any view is built, on every
            // bind.
            callback.callback(0, config.height);
        }

        this.config = config;
        // Clearing first stops a rebind from stacking a second set of views under the first.
        rootLayout.removeAllViews();
        // Ids count up from 1 so RelativeLayout rules can point at earlier siblings; with both
        // logo and title shown, the logo gets 1 and the title 2.
        int currentId = 0;
        contentLayout = new RelativeLayout(context);
        if (this.config.logoConfig.visibile) {
            logoView = new ImageView(context);
            // The title's RIGHT_OF rule needs this id.
            logoView.setId(++currentId);
            Drawable drawable = DrawableLoader.loadDrawable(context, this.config.logoConfig.bgNormalPath);
            logoView.setBackgroundDrawable(drawable);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.config.logoConfig.width,
                                                                             this.config.logoConfig.height);
            lp.leftMargin = this.config.logoConfig.leftMargin;
            lp.topMargin = this.config.logoConfig.topMargin;
            contentLayout.addView(logoView, lp);
        }
        if (this.config.titleConfig.visibile) {
            titleView = new TextView(context);
            titleView.setId(++currentId);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.config.titleConfig.width,
                                                                             this.config.titleConfig.height);
            lp.topMargin = this.config.titleConfig.topMargin;
            lp.leftMargin = this.config.titleConfig.leftMargin;
            // With a logo, the title sits to its right with a grey "| " separator. The prefixed
            // text is written back into the config, and the startsWith check stops a second bind
            // with the same config from adding it twice.
            if (this.config.logoConfig.visibile) {
                lp.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
                if (!this.config.titleConfig.text.startsWith("<font")) {
                    this.config.titleConfig.text = "<font color='#a0a0a0'>| </font>" + this.config.titleConfig.text;
                }
            }
            titleView.setText(HtmlUtil.fromHtml(this.config.titleConfig.text));
            // The configured size is scaled by the factor from DimenUtil.getScale before it is
            // applied.
            titleView.setTextSize(DimenUtil.scaleTextSize(this.config.titleConfig.textSize, DimenUtil.getScale()));
            titleView.setTextColor(ColorUtil.parseColor(this.config.titleConfig.textColor));
            contentLayout.addView(titleView, lp);
        }
        if (this.config.closeBtnConfig.visibile) {
            // 按照关闭按钮的大小来创建父容器的大小
            String icon = this.config.closeBtnConfig.icon;
            // With an empty icon no close container is built at all, so setCloseListener has
            // nothing new to attach to.
            if (StringUtil.isNotEmpty(icon)) {
                Drawable drawable = DrawableLoader.loadDrawable(context, icon);
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundDrawable(null);
                imageView.setImageDrawable(drawable);
                // FIT_END pushes the icon to the right and bottom of its bounds, next to the right
                // edge of the header.
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
                closeButton = new LinearLayout(context);
                closeButton.setId(++currentId);
                closeButton.setGravity(Gravity.RIGHT);
                LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(this.config.closeBtnConfig.width,
                                                                                               this.config.closeBtnConfig.height);
                relativeLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                imageView.setLayoutParams(relativeLayoutParams);
                // The margins are set after setLayoutParams, but they still apply because the
                // image keeps a reference to this same params object.
                relativeLayoutParams.setMargins(this.config.closeBtnConfig.leftMargin,
                                                this.config.closeBtnConfig.topMargin,
                                                this.config.closeBtnConfig.rightMargin,
                                                this.config.closeBtnConfig.bottomMargin);
                closeButton.addView(imageView);

                // The container is as wide as the icon plus its side margins, so 10 + 10 + 40
                // gives 60. Its height follows the title height so that it lines up with the
                // header row.
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                        config.closeBtnConfig.leftMargin + config.closeBtnConfig.rightMargin
                                + this.config.closeBtnConfig.width,
                        this.config.titleConfig.height);

                rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rllp.addRule(RelativeLayout.CENTER_VERTICAL);
                contentLayout.addView(closeButton, rllp);
            }
        }

        // 进度条
        if (this.config.progressBarConfig.visibile) {
            // There is no vertical rule here, so the bar's place in the header comes from its top
            // margin alone; it is centred horizontally.
            progressBar = new ProgressBarView(context, this.config.progressBarConfig);
            progressBar.setId(++currentId);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.config.progressBarConfig.width,
                                                                             this.config.progressBarConfig.height);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(this.config.progressBarConfig.leftMargin,
                          this.config.progressBarConfig.topMargin,
                          this.config.progressBarConfig.rightMargin,
                          this.config.progressBarConfig.bottomMargin);
            contentLayout.addView(progressBar, lp);
            progressBar.setMax(100);
            // The initial progress is applied in a post to the UI handler rather than straight
            // away. The runnable reads the config field when it runs, so a rebind before then uses
            // the newer config's progress.
            SdkConfig.UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(UpdateGameDialogLayout.this.config.progressBarConfig.progress);
                }
            });
        } else {
            // 添加一个空View
            TextView empty = new TextView(context);
            // When the bar is hidden, a 1-pixel translucent line with the bar's width and margins
            // takes its place.
            empty.setId(++currentId);
            empty.setBackgroundColor(ColorUtil.parseColor("#20ffffff"));
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(this.config.progressBarConfig.width, 1);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp1.setMargins(this.config.progressBarConfig.leftMargin,
                           this.config.progressBarConfig.topMargin,
                           this.config.progressBarConfig.rightMargin,
                           this.config.progressBarConfig.bottomMargin);
            contentLayout.addView(empty, lp1);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(contentLayout, lp);

        // The id step comes before the extra content, so that view takes the next free id.
        ++currentId;
        if (this.config.exContentLayoutConfig.visibile) {
            // The view comes from AdvertisementManager for the configured source. It is given at
            // least the configured height, and weight 1 lets it take the spare height in the root.
            exContentView = AdvertisementManager.createView(config.exContentLayoutConfig.source);
            exContentView.setId(currentId);
            exContentView.setMinimumHeight(config.exContentLayoutConfig.height);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                                         LayoutParams.WRAP_CONTENT);
            linearLayoutParams.weight = 1;
            linearLayoutParams.setMargins(this.config.exContentLayoutConfig.leftMargin,
                                          this.config.exContentLayoutConfig.topMargin,
                                          this.config.exContentLayoutConfig.rightMargin,
                                          this.config.exContentLayoutConfig.bottomMargin);
            rootLayout.addView(exContentView, linearLayoutParams);
            ++currentId;
        }
        // The row is created only when a button is shown, so the null check below drops the row
        // when neither button is shown.
        LinearLayout buttonLayout = null;
        if (this.config.mainBtnConfig.visibile
                || this.config.assistBtnConfig.visibile) {
            buttonLayout = new LinearLayout(context);
        }
        // 添加按钮
        if (this.config.mainBtnConfig.visibile) {
            mainButton = new ButtonView(context);
            mainButton.setTextColor(ColorUtil.parseColor(this.config.mainBtnConfig.textColor));
            mainButton.setText(this.config.mainBtnConfig.text);
            mainButton.setTextSize(DimenUtil.scaleTextSize(this.config.mainBtnConfig.textSize, DimenUtil.getScale()));
            // 设置是否能点击
            mainButton.setEnabled(this.config.mainBtnConfig.enable);
            // Enabled buttons get normal and focus backgrounds. Disabled ones get the disabled
            // background and, when one is set, the disabled text colour in place of the normal
            // one.
            if (this.config.mainBtnConfig.enable) {
                DrawableLoader.applyStateBackground(mainButton, this.config.mainBtnConfig.bgNormalPath,
                                               this.config.mainBtnConfig.bgFocusPath);
            } else {
                if (StringUtil.isNotEmpty(this.config.mainBtnConfig.disableTextColor)) {
                    mainButton.setTextColor(ColorUtil.parseColor(this.config.mainBtnConfig.disableTextColor));
                }
                DrawableLoader.setBackground(mainButton, this.config.mainBtnConfig.bgDisablePath);
            }
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(this.config.mainBtnConfig.width,
                                                                                         this.config.mainBtnConfig.height);
            // Both buttons use weight 1, so extra width in the row is split evenly between them.
            linearLayoutParams.weight = 1;
            linearLayoutParams.setMargins(this.config.mainBtnConfig.leftMargin,
                                          this.config.mainBtnConfig.topMargin,
                                          this.config.mainBtnConfig.rightMargin,
                                          this.config.mainBtnConfig.bottomMargin);
            buttonLayout.addView(mainButton, linearLayoutParams);
        }
        if (this.config.assistBtnConfig.visibile) {
            assistButton = new ButtonView(context);
            assistButton.setTextColor(ColorUtil.parseColor(this.config.assistBtnConfig.textColor));
            assistButton.setText(this.config.assistBtnConfig.text);
            assistButton.setTextSize(DimenUtil.scaleTextSize(this.config.assistBtnConfig.textSize, DimenUtil.getScale()));
            DrawableLoader.applyStateBackground(assistButton, this.config.assistBtnConfig.bgNormalPath,
                                           this.config.assistBtnConfig.bgFocusPath);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(this.config.assistBtnConfig.width,
                                                                                         this.config.assistBtnConfig.height);
            linearLayoutParams.setMargins(this.config.assistBtnConfig.leftMargin,
                                          this.config.assistBtnConfig.topMargin,
                                          this.config.assistBtnConfig.rightMargin,
                                          this.config.assistBtnConfig.bottomMargin);
            linearLayoutParams.weight = 1;
            buttonLayout.addView(assistButton, linearLayoutParams);
        }

        if (buttonLayout != null) {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                                         LayoutParams.WRAP_CONTENT);
            // The row's margins come from the main button's config, even when only the assist
            // button is shown.
            linearLayoutParams.setMargins(this.config.mainBtnConfig.leftMargin,
                                          this.config.mainBtnConfig.topMargin,
                                          this.config.mainBtnConfig.rightMargin,
                                          this.config.mainBtnConfig.bottomMargin);
            rootLayout.addView(buttonLayout, linearLayoutParams);
            buttonLayout.setId(currentId++);
        }
        // A view that already has a parent cannot be added again, so on a rebind the root, found
        // by its id 0, is removed before it is re-added.
        if (findViewById(initialState) != null) {
            removeView(rootLayout);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                         LayoutParams.WRAP_CONTENT);
        rootLayout.setPadding(0, 0, 0, this.config.bottomPadding);
        addView(rootLayout, params);

    }

    @Override
    public BaseConfig getConfig() {
        return config;
    }

    /**
     * The main action falls back to the assist button when the main button is hidden, and does
     * nothing when neither button is shown.
     */
    public void setMainListener(View.OnClickListener listener) {
        if (config.mainBtnConfig.visibile) {
            mainButton.setOnClickListener(listener);
        } else if (config.assistBtnConfig.visibile) {
            assistButton.setOnClickListener(listener);
        }
    }

    @Override
    protected void buildLayout() {
        // 初始化父容器
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setId(initialState);
        // 设置默认靠顶部布局
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                           ViewGroup.LayoutParams.WRAP_CONTENT,
                                           Gravity.TOP);
        setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        SdkLogger.logDebug(LOG_TAG, "onSizeChanged", "We are in our onSizeChanged method,width="+w+",height="+h);
        // 高度不超过屏幕高度的60%
        int maxHeight = (int)(displayMetrics.heightPixels*0.6);
        if (h >= maxHeight) {
            if (callback != null){
                callback.callback(0, maxHeight);
            }
            super.onSizeChanged(w, maxHeight, oldw, oldh);
        }else {
            super.onSizeChanged(w, h, oldw, oldh);
        }


    }

    /**
     * Unlike setMainListener, this one has no fallback: a hidden assist button leaves the listener
     * unused.
     */
    public void setAssistListener(View.OnClickListener listener) {
        if (config.assistBtnConfig.visibile) {
            assistButton.setOnClickListener(listener);
        }
    }

    @Override
    public void onDismiss() {

    }

}
