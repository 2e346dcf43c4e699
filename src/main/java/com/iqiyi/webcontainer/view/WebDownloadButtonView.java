/*
 * Draws a download button whose label and fill come from a state code and a progress value, not
 * from the TextView text. setText is overridden to keep the inherited text empty, and onDraw
 * paints a rounded background and then a centered label taken from currentText. setState and
 * setProgress are the inputs: they update mState or progress, rebuild the label through
 * updateButtonText and invalidate. In the downloading, paused, error and waiting states the
 * background is a rounded track whose left part, progress/maxProgress of the width, is painted in
 * the cover color. The color and radius setters only store values and do not redraw.
 */
package com.iqiyi.webcontainer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.qywebcontainer.R;
import com.velreren.baselib.utils.StringUtils;

/**
 * 用于显示下载进度的Button View
 * Button本身的文字不显示，文字由自身绘制
 */
public class WebDownloadButtonView extends AppCompatTextView {
    // 最大进度
    private int maxProgress = 100;
    // 最小进度
    private int minProgress = 0;
    // 当前进度
    private int progress = 0;
    // 当前状态
    private int mState;

    // 背景色
    private int mBackgroundColor;
    // 文字色
    private int mTextColor;

    // 进度文字颜色
    private int progressTextColor;
    // 按钮的圆角
    private int buttonRadius;
    // 进度条覆盖色
    private int backgroundCoverColor;
    // 文字覆盖色
    private int textCoverColor;

    // 按钮的背景画笔
    private Paint backgroundPaint;
    // 文字画笔
    private Paint textPaint;
    // 当前显示的文字
    private CharSequence currentText;
    /**
     * Stored and returned only; drawing never reads it.
     */
    private String url;


    /**
     * 支持的按钮状态
     * 1.普通"下载"状态[STATUS_INITIAL]
     * 2.等待下载状态 [STATUS_WAITING]
     * 3.正在下载中状态 [STATUS_DOWNLOADING]
     * 4.下载暂停状态[STATUS_PAUSED]
     * 5.下载完成状态(需要安装)[STATUS_COMPLETED]
     * 6.下载错误状态（重新下载）[STATUS_ERROR]
     * 7.下载完成已安装[STATUS_ALREADY_INSTALLED]
     */
    private static final int STATUS_INITIAL = -2;
    /**
     * These values are what callers pass to setState. Any other value leaves the label unchanged,
     * and the view then draws neither background nor text.
     */
    private static final int STATUS_ERROR = -1;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_PAUSED = 0;
    private static final int STATUS_COMPLETED = 2;
    private static final int STATUS_WAITING = 3;

    private static final int STATUS_ALREADY_INSTALLED = 6;
    /**
     * Stored and returned only, like url.
     */
    private String apkName;


    public WebDownloadButtonView(Context context) {
        this(context, null);
    }

    public WebDownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read first so that init finds colors and radius in place; init then sets the
     * initial state and its label.
     */
    public WebDownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
        init();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadButtonView);
        try {
            // Each fallback color applies when the XML omits that attribute; the radius defaults
            // to 0, which gives square corners.
            mBackgroundColor = typedArray.getColor(R.styleable.DownloadButtonView_dbv_background_color, Color.parseColor("#F5F5F5"));
            backgroundCoverColor = typedArray.getColor(R.styleable.DownloadButtonView_dbv_background_cover_color, Color.parseColor("#23D41E"));
            textCoverColor = typedArray.getColor(R.styleable.DownloadButtonView_dbv_text_cover_color, Color.parseColor("#FFFFFF"));
            buttonRadius = typedArray.getDimensionPixelSize(R.styleable.DownloadButtonView_dbv_radius, 0);
        } finally {
            typedArray.recycle();
        }
    }

    private void init() {
        maxProgress = 100;
        minProgress = 0;
        progress = 0;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        // The view renders into an offscreen software layer, so the SRC_ATOP fill in
        // drawBackground composites only against this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        mState = STATUS_INITIAL;
        // Captures the XML text color, which is then used for the initial label and as the
        // fallback progress label color.
        mTextColor = getTextColors().getDefaultColor();
        updateButtonText(mState);
        invalidate();
    }

    /**
     * 根据当前的状态更新文字显示
     *
     * @param state 状态值
     */
    private void updateButtonText(int state) {
        String text;
        switch (state) {
            case STATUS_INITIAL:
                text = getResources().getString(R.string.web_phone_ad_download_start);
                break;
            case STATUS_PAUSED:
                text = getResources().getString(R.string.web_phone_ad_download_continue);
                break;
            case STATUS_ERROR:
                text = getResources().getString(R.string.web_phone_ad_download_restart);
                break;
            case STATUS_WAITING:
                text = getResources().getString(R.string.web_phone_ad_download_wait);
                break;
            case STATUS_DOWNLOADING:
                // Example: progress 42 shows "42%". This text is rebuilt only when this method
                // runs, which setProgress does on each in-range update.
                text = progress + "%";
                break;
            case STATUS_COMPLETED:
                text = getResources().getString(R.string.web_phone_ad_apk_install);
                break;
            case STATUS_ALREADY_INSTALLED:
                text = getResources().getString(R.string.web_phone_ad_apk_open);
                break;
            default:
                return;
        }
        // Only stores the text; the callers invalidate to redraw.
        setCurrentText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawCurrentText(canvas);
    }

    /**
     * 根据当前状态填充背景颜色
     */
    private void drawBackground(Canvas canvas) {
        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = getMeasuredWidth();
        rect.bottom = getMeasuredHeight();
        switch (mState) {
            case STATUS_DOWNLOADING:
            case STATUS_PAUSED:
            case STATUS_ERROR:
            case STATUS_WAITING: {
                // Example: progress 30 with max 100 gives 0.3, so the cover fills the left 30% of
                // the width. Adding 0.0f forces float division; integer division would give 0 for
                // anything below max.
                float fraction = this.progress / (this.maxProgress + 0.0f);
                backgroundPaint.setColor(mBackgroundColor);
                canvas.save();
                canvas.drawRoundRect(rect, buttonRadius, buttonRadius, backgroundPaint);
                // SRC_ATOP paints the cover only where the rounded rect already has pixels, so the
                // progress fill keeps the rounded corners.
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                backgroundPaint.setColor(backgroundCoverColor);
                backgroundPaint.setXfermode(xfermode);
                canvas.drawRect(rect.left, rect.top, rect.right * fraction, rect.bottom, backgroundPaint);
                canvas.restore();
                // The xfermode is cleared so that later fills with this shared paint draw
                // normally.
                backgroundPaint.setXfermode(null);
            }
            break;
            case STATUS_INITIAL: {
                //初始状态采用蒙层覆盖的颜色为背景
                backgroundPaint.setColor(backgroundCoverColor);
                canvas.drawRoundRect(rect, buttonRadius, buttonRadius, backgroundPaint);
            }
            break;
            case STATUS_COMPLETED:
            case STATUS_ALREADY_INSTALLED: {
                backgroundPaint.setColor(backgroundCoverColor);
                canvas.drawRoundRect(rect, buttonRadius, buttonRadius, backgroundPaint);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 根据不同的状态绘制文字(文本居中显示)
     */
    private void drawCurrentText(Canvas canvas) {
        // Vertical baseline for centering: ascent is negative, so for height 100, ascent -30 and
        // descent 8 this gives (100 - 8 + 30) / 2 = 61.
        float textY = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        int textRight;
        if (currentText == null) {
            // A null label is turned into an empty string so that measuring and drawing still
            // work.
            currentText = "";
        }
        float textLength = textPaint.measureText(currentText.toString());
        switch (mState) {
            case STATUS_INITIAL:
                textPaint.setShader(null);
                textPaint.setColor(mTextColor);
                break;
            case STATUS_DOWNLOADING:
                applyProgressTextColor();
                break;
            case STATUS_ERROR:
            case STATUS_PAUSED:
            case STATUS_WAITING:
                applyProgressTextColor();
                break;
            case STATUS_COMPLETED:
                textPaint.setColor(textCoverColor);
                break;
            case STATUS_ALREADY_INSTALLED:
                textPaint.setColor(textCoverColor);
                break;
            default:
                return;
        }
        // Centers the measured text within the measured width; states without a case returned
        // above without drawing.
        textRight = getMeasuredWidth();
        canvas.drawText(currentText.toString(), (textRight - textLength) / 2, textY, textPaint);
    }

    private void applyProgressTextColor() {
        // progressTextColor stays 0 until setProgressTextColor is called; StringUtils.isEmptyValue
        // decides whether the current value is used or the normal text color applies.
        if (!StringUtils.isEmptyValue(progressTextColor)) {
            textPaint.setShader(null);
            textPaint.setColor(progressTextColor);
        } else {
            textPaint.setColor(mTextColor);
        }
    }


    // 外部调用方法
    public void setButtonRadius(int buttonRadius) {
        this.buttonRadius = buttonRadius;
    }

    /**
     * An unchanged state does nothing. With updateTextStatusNeeded false the previous label stays,
     * so the caller can supply one through setCurrentText.
     */
    public void setState(int state, boolean updateTextStatusNeeded) {
        if (mState != state) {
            if (updateTextStatusNeeded) {
                updateButtonText(state);
            }
            mState = state;
            invalidate();
        }
    }

    public int getState() {
        return mState;
    }

    public void setProgress(int progress) {
        // Only values in (minProgress, maxProgress] update the label and redraw. Values outside
        // that range are clamped to the literal 0 or 100 without touching the label or
        // invalidating, and a value equal to minProgress changes nothing.
        if (progress > minProgress && progress <= maxProgress) {
            this.progress = progress;
            updateButtonText(mState);
            invalidate();
        } else if (progress < minProgress) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = 100;
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every text set through the TextView API, including the text from XML during
        // construction, becomes empty; the visible label comes from setCurrentText.
        super.setText("", type);
    }

    public void setCurrentText(CharSequence currentText) {
        this.currentText = currentText;
    }

    @Override
    public void setTextColor(int textColor) {
        // Keeps mTextColor in sync, since drawCurrentText paints the label with this field rather
        // than the TextView colors.
        super.setTextColor(textColor);
        this.mTextColor = textColor;
    }

    public void setBackgroundCoverColor(int backgroundCoverColor) {
        this.backgroundCoverColor = backgroundCoverColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // super is not called, so the view's background drawable stays as it is; the value only
        // becomes the track color in drawBackground.
        this.mBackgroundColor = backgroundColor;
    }

    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public void setMaxProgress(int maxProgress) {
        // Sets both the divisor of the drawn fraction and the upper bound that setProgress checks.
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getButtonRadius() {
        return buttonRadius;
    }


    public int getMaxProgress() {
        return maxProgress;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getTextCoverColor() {
        return textCoverColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getmBackgroundCoverColor() {
        return backgroundCoverColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

}
