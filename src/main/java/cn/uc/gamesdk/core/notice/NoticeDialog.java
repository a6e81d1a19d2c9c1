/*
 * Builds a centered dialog whose size, margins, texts, colors and visible parts come from a
 * NoticeDialogConfig. The constructor sizes the window and draws a rounded, bordered background,
 * then buildContent lays out a vertical column. The column holds an optional title bar (text plus
 * an optional cross close button on its right), optional content text and an optional confirm
 * button, each added only when its config part is visible. The close and confirm buttons dismiss
 * the dialog by default; setCloseListener and setConfirmListener can replace that behavior. show
 * and dismiss pair retain and release on SdkViewController.
 */
package cn.uc.gamesdk.core.notice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.SdkViewController;
import cn.uc.gamesdk.core.widget.shape.ButtonView;
import cn.uc.gamesdk.core.widget.shape.CrossDrawable;
import cn.uc.gamesdk.lib.util.ui.ColorStateUtils;
import cn.uc.gamesdk.lib.util.ui.ColorUtil;
import cn.uc.gamesdk.lib.util.display.DimenUtil;

/**
 * 公告对话框
 */
public class NoticeDialog extends Dialog {
    private static final String TAG = "NoticeDialog";
    private NoticeDialogConfig config;
    private Context context;
    /**
     * Stays null when the title or close button is hidden; the listener setters check for this.
     */
    private View closeButton;
    private View confirmButton;

    public NoticeDialog(Context context, NoticeDialogConfig config) {
        super(context);
        this.config = config;
        this.context = context;
        // stroke color
        int borderColor = ColorUtil.parseColor("#2E3135");
        // The window background takes its fill color from the content config, with a dark 3 px
        // border and 8 px corners.
        int color = ColorUtil.parseColor(this.config.contentConfig.bgColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setStroke(3, borderColor);

        Window window = getWindow(); // 得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER); // 设置窗口显示位
        // config.width and config.height are passed through DimenUtil.toPx, while the per-view
        // sizes below go straight into LayoutParams as pixels.
        wl.width = DimenUtil.toPx(this.config.width);
        wl.height = DimenUtil.toPx(this.config.height);
        window.setAttributes(wl);
        window.setBackgroundDrawable(gradientDrawable);
        // Must be called before setContentView, which buildContent calls on the next line; Android
        // rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.buildContent();
        // Touching outside the dialog cancels it, which also ends in dismiss and so releases
        // SdkViewController.
        this.setCanceledOnTouchOutside(true);
    }

    private void buildContent() {
        LinearLayout container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // These outer margins come from the top-level config and apply to the whole column.
        LinearLayout.LayoutParams containerParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        containerParam.leftMargin = config.leftMargin;
        containerParam.topMargin = config.topMargin;
        containerParam.rightMargin = config.rightMargin;
        containerParam.bottomMargin = config.bottomMargin;

        // build title label
        if (this.config.titleConfig.visibile) {
            int startColor = ColorUtil.parseColor("#525252");
            int endColor = ColorUtil.parseColor("#383838");

            int[] colors = {startColor, endColor};
            GradientDrawable titleBgDrawable = new GradientDrawable(
                    Orientation.TOP_BOTTOM, colors);
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top corners are rounded to 8 px, matching the window
            // corners.
            titleBgDrawable.setCornerRadii(new float[]{8, 8, 8f, 8f, 1f, 1f,
                    1f, 1f});
            titleBgDrawable.setStroke(3, 3);

            FrameLayout titleContainer = new FrameLayout(this.context);
            // The title height is used directly in pixels; the title margins are applied both here
            // and to the inner TextView below.
            LinearLayout.LayoutParams titleParam = new LayoutParams(
                    LayoutParams.MATCH_PARENT, this.config.titleConfig.height,
                    1);
            titleParam.leftMargin = this.config.titleConfig.leftMargin;
            titleParam.rightMargin = this.config.titleConfig.rightMargin;
            titleParam.topMargin = this.config.titleConfig.topMargin;
            titleParam.gravity = Gravity.CENTER_VERTICAL;

            TextView tv = new TextView(this.context);
            tv.setBackgroundDrawable(titleBgDrawable);
            tv.setGravity(Gravity.CENTER);
            tv.setText(this.config.titleConfig.text);
            tv.setTextColor(ColorUtil.parseColor(this.config.titleConfig.textColor));
            tv.setTextSize(DimenUtil.scaleTextSize(this.config.titleConfig.textSize,
                    DimenUtil.getScale()));
            // The third FrameLayout argument is a gravity, not a weight; it is overwritten by
            // tp.gravity further down.
            FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            tp.leftMargin = this.config.titleConfig.leftMargin;
            tp.rightMargin = this.config.titleConfig.rightMargin;
            tp.topMargin = this.config.titleConfig.topMargin;

            tp.gravity = Gravity.CENTER_VERTICAL;
            titleContainer.addView(tv, tp);

            // title close button
            if (this.config.closeBtnConfig.visibile) {
                // As with the title text, the constant 1 here is a gravity that is replaced by
                // RIGHT|CENTER_VERTICAL below.
                FrameLayout.LayoutParams closeBtnParam = new FrameLayout.LayoutParams(
                        this.config.closeBtnConfig.width,
                        this.config.closeBtnConfig.height, 1);

                ImageView closeBtn = new ImageView(context);
                closeBtn.setBackgroundDrawable(null);
                CrossDrawable crossLabel = new CrossDrawable(
                        context);
                CrossDrawable.ShapeData shapeData = crossLabel.new ShapeData();
                shapeData.width = this.config.closeBtnConfig.width;
                shapeData.height = this.config.closeBtnConfig.height;
                // The cross is drawn smaller than the button by toPx(15) on each axis; for
                // example, a 60 px button and toPx(15)=30 give a 30x30 px cross.
                shapeData.crossWidth = this.config.closeBtnConfig.height
                        - DimenUtil.toPx(15);
                shapeData.crossHeight = this.config.closeBtnConfig.height
                        - DimenUtil.toPx(15);
                shapeData.strokeWidth = DimenUtil
                        .toPx(4);

                shapeData.color = "#ffffff";
                crossLabel.setShapeData(shapeData);
                closeBtn.setImageDrawable(crossLabel);

                closeBtnParam.leftMargin = this.config.closeBtnConfig.leftMargin;
                closeBtnParam.rightMargin = this.config.closeBtnConfig.rightMargin;
                closeBtnParam.topMargin = this.config.closeBtnConfig.topMargin;
                closeBtnParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

                closeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NoticeDialog.this.dismiss();
                    }
                });
                // Kept so setCloseListener can later swap its click handler.
                this.closeButton = closeBtn;
                titleContainer.addView(closeBtn, closeBtnParam);
            }

            container.addView(titleContainer, titleParam);
        }

        // center content label
        if (this.config.contentConfig.visibile) {
            TextView tv = new TextView(this.context);
            tv.setGravity(Gravity.LEFT | Gravity.TOP);
            tv.setText(this.config.contentConfig.text);
            tv.setTextColor(ColorUtil.parseColor(this.config.contentConfig.textColor));
            tv.setTextSize(DimenUtil.scaleTextSize(this.config.contentConfig.textSize,
                    DimenUtil.getScale()));

            // The content width comes from config in pixels and its height wraps the text, so long
            // text grows the column up to the window height.
            LayoutParams param = new LayoutParams(
                    this.config.contentConfig.width,
                    LayoutParams.WRAP_CONTENT, 1);

            param.leftMargin = this.config.contentConfig.leftMargin;
            param.rightMargin = this.config.contentConfig.rightMargin;
            param.topMargin = this.config.contentConfig.topMargin;
            param.bottomMargin = this.config.contentConfig.bottomMargin;
            container.addView(tv, param);
        }

        // build confirm button
        if (this.config.btnConfig.visibile) {
            int normalStart = ColorUtil.parseColor("#ff8c01");
            int normalEnd = ColorUtil.parseColor("#ff7700");
            int[] normalColors = {normalStart, normalEnd};
            GradientDrawable normalDrawable = new GradientDrawable(
                    Orientation.TOP_BOTTOM, normalColors);
            // All four corners are rounded to 8 px; the same array is shared by the normal and
            // pressed drawables.
            float[] outerR = new float[]{8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f};
            normalDrawable.setCornerRadii(outerR);
            normalDrawable.setStroke(3, 3);

            int pressedStart = ColorUtil.parseColor("#e57e01");
            int pressedEnd = ColorUtil.parseColor("#e56b00");
            int[] pressedColors = {pressedStart, pressedEnd};
            GradientDrawable pressedDrawable = new GradientDrawable(
                    Orientation.TOP_BOTTOM, pressedColors);

            pressedDrawable.setCornerRadii(outerR);
            pressedDrawable.setStroke(3, 3);

            // The orange normal drawable and the darker pressed drawable are combined into one
            // background for the button.
            Drawable buttonBg = ColorStateUtils.createSelector(
                    normalDrawable, pressedDrawable);
            ButtonView ok = new ButtonView(this.context);
            ok.setTextColor(ColorUtil.parseColor(this.config.btnConfig.textColor));
            ok.setText(this.config.btnConfig.text);
            ok.setTextSize(DimenUtil.scaleTextSize(this.config.btnConfig.textSize,
                    DimenUtil.getScale()));
            ok.setBackgroundDrawable(buttonBg);
            LayoutParams params = new LayoutParams(
                    this.config.btnConfig.width, this.config.btnConfig.height,
                    1);
            params.topMargin = this.config.btnConfig.topMargin;
            params.bottomMargin = this.config.btnConfig.bottomMargin;
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NoticeDialog.this.dismiss();
                }
            });
            // Kept so setConfirmListener can later swap its click handler.
            this.confirmButton = ok;
            container.addView(ok, params);
        }

        // The content view is set only after every optional child is added.
        this.setContentView(container, containerParam);
    }

    /**
     * Replaces the default dismiss handler; a new listener must call dismiss itself if the dialog
     * should close. Has no effect if the close button was not built.
     */
    public void setCloseListener(View.OnClickListener listener) {
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(listener);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        if (this.confirmButton != null) {
            this.confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * Each dismiss releases what show retained on SdkViewController; both overrides go through
     * here, including cancel by outside touch.
     */
    @Override
    public void dismiss() {
        SdkViewController.getInstance().release();
        super.dismiss();
    }

    @Override
    public void show() {
        SdkViewController.getInstance().retain();
        super.show();
    }
}
