/*
 * Draws a download button by hand on top of a TextView: a rounded background, a progress fill and
 * a centred status label. An integer state code picks the label through updateText, and the text
 * colour and whether the fill spans the full width through updatePaintByState. Pixel sizes come
 * either from measurement on the first draw, via initDrawing, or from dp values passed to resize.
 * Both paths build buttonRect, the paints and an off-screen bitmap, which drawProgress paints into
 * and samples through a BitmapShader, or which a LinearGradient replaces when gradient colours are
 * set. Callers drive it with setState and setProgress, and attach and detach events go to a
 * DetailDownloadListener.
 */
package com.iqiyi.video.adview.view.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatTextView;

import app.playerlog.PlayerLogger;
import app.talterio.launcher.AttrRes;
import app.talterio.launcher.StringIds;

import com.velreren.baselib.utils.StringUtils2;

import io.DensityUtils;

import org.velreren.context.QyContext;

/**
 * TextView never holds any text because setText is overridden to clear it; the visible label is
 * currentText, painted by drawCurrentText.
 */
public class DetailDownloadButtonView extends AppCompatTextView {
    /**
     * Fill of the rounded button body; it is also painted first onto the off-screen progress
     * bitmap.
     */
    private int backgroundColor;
    /**
     * Solid colour of the progress fill, used only while gradientColors is null or holds fewer
     * than two colours.
     */
    private int backgroundCoverColor;
    /**
     * Text colour for state -2; readAttributes starts it equal to endTextColor.
     */
    private int startTextColor;
    private int endTextColor;
    /**
     * Text colour for states 0, 1 and 3.
     */
    private int textCoverColor;
    private CharSequence currentText;

    /**
     * setProgress clamps this to minProgress..maxProgress, i.e. 0..100.
     */
    private int progress = 0;

    private int maxProgress = 100;

    private int minProgress = 0;

    /**
     * Label size in dp; drawCurrentText converts it to pixels on every draw, replacing the size
     * that initDrawing, resize or setTextSize put on the paint.
     */
    private int textSize = 13;

    /**
     * In degrees; applyGradient honours only multiples of 45 and stores the value reduced mod 360.
     */
    private int gradientAngle = 135;
    /**
     * Pixel inset for buttonRect and the progress bitmap, and also the stroke width.
     */
    private int borderWidth = 0;
    private int buttonRadius;
    private Paint progressPaint;
    private BitmapShader bitmapShader;
    /**
     * Off-screen surface of (width - border) x (height - border) pixels, which drawProgress paints
     * and then samples; it stays null while the view is too small.
     */
    private Canvas progressCanvas;
    private Bitmap progressBitmap;
    private String apkName;
    private Paint strokePaint;
    private Paint textPaint;
    /**
     * Download state code, starting at -2; codes that updateText and updatePaintByState do not
     * list keep the previous label and paint.
     */
    private int state = -2;
    /**
     * hasFillForInit and hasFillForEnd decide whether state -2, and states -1, 2 and 6, draw the
     * fill at full width instead of by progress.
     */
    private boolean hasFillForInit = false;
    private boolean hasFillForEnd = true;
    /**
     * Recomputed from state on every draw by updatePaintByState.
     */
    private boolean fillProgress = true;
    private DetailDownloadListener attachListener;
    /**
     * When set, drawBackground draws nothing.
     */
    private boolean interceptBg = false;
    /**
     * Label for state -2; an empty value falls back to the download_init string.
     */
    private String initTextContent;
    /**
     * Two or more colours switch the progress fill from backgroundCoverColor to a LinearGradient.
     */
    private int[] gradientColors;
    private Rect textBounds;
    private RectF buttonRect;
    private RectF gradientRect;

    public DetailDownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read at construction, but paints and bitmaps wait for the first draw or for
     * resize, because the size is not known yet.
     */
    public DetailDownloadButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Centres the label. x = (measuredWidth - textWidth) / 2 and the baseline is y = (height -
     * descent - ascent) / 2. For example, height 40 with ascent -12 and descent 3 gives a baseline
     * of 24.5, which puts the middle of the glyph box (12.5 to 27.5) at 20.
     */
    private void drawCurrentText(Canvas canvas) {
        if (null == currentText) {
            currentText = "";
        }

        // Clears any shader so the text uses the solid colour chosen by updatePaintByState.
        textPaint.setShader(null);

        textPaint.setFakeBoldText(true);


        textPaint.setTextSize(DensityUtils.dpToPx(textSize));

        textPaint.getTextBounds(currentText.toString(), 0, currentText.length(), textBounds);

        int textWidth = textBounds.width();


        float startXPoint = (getMeasuredWidth() - textWidth) / 2F;


        float startYPoint = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2F;


        canvas.drawText(currentText.toString(), startXPoint, startYPoint, textPaint);
    }

    /**
     * Null equals only null; otherwise both arrays need the same length and the same colours in
     * the same order.
     */
    private boolean sameColors(int[] newColors, int[] oldColors) {
        if (newColors == null && oldColors == null)
            return true;
        if (null != newColors && null != oldColors) {
            if (newColors.length != oldColors.length) {
                return false;
            }
            for (int i = 0; i < newColors.length; i++) {
                if (newColors[i] != oldColors[i]) {
                    return false;
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Builds everything from the measured size: buttonRect inset by borderWidth on every side, the
     * stroke and fill paints, the off-screen bitmap and the text paint. It then refreshes the
     * label for the current state.
     */
    private void initDrawing() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();


        // Resets the progress range to 0..100, the range that setProgress clamps to.
        maxProgress = 100;
        minProgress = 0;


        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);


        buttonRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);

        createProgressBitmap();

        textPaint = new Paint();
        textBounds = new Rect();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());


        // Gives the whole view a software layer, so this canvas drawing is not hardware
        // accelerated.
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);

        updateText(state);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Each colour and size has a fallback default; radius and border both default to 1.5dp.
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttrRes.DetailDownloadButton);

        try {
            backgroundColor = attributes.getColor(AttrRes.DetailDownloadButton_bt_bgColor, 0xFFF2F5FA);
            backgroundCoverColor = attributes.getColor(AttrRes.DetailDownloadButton_bt_coverColor, 0xFF00E038);
            textCoverColor = attributes.getColor(AttrRes.DetailDownloadButton_bt_textCoverColor, 0xFF040F26);
            endTextColor = attributes.getColor(AttrRes.DetailDownloadButton_bt_endTextColor, 0xFF040F26);
            buttonRadius = attributes.getDimensionPixelSize(AttrRes.DetailDownloadButton_bt_radius,
                    DensityUtils.dpToPxInt(QyContext.getAppContext(), 1.5f));
            borderWidth = attributes.getDimensionPixelSize(AttrRes.DetailDownloadButton_bt_borderWidth,
                    DensityUtils.dpToPxInt(QyContext.getAppContext(), 1.5f));
            // The start text colour mirrors the end colour unless setStartTextColor changes it
            // later.
            startTextColor = endTextColor;
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            attributes.recycle();
        }
        // 设置默认字符
        initTextContent = getResources().getString(StringIds.download_init);
    }


    /**
     * Creates a new bitmap on each call, but only when both sides exceed borderWidth; e.g. 200x40
     * px with a border of 2 gives 198x38. Otherwise any earlier bitmap is kept.
     */
    private void createProgressBitmap() {
        if ((viewWidth > borderWidth) && (viewHeight > borderWidth)) {

            progressBitmap = Bitmap.createBitmap(viewWidth - borderWidth, viewHeight - borderWidth, Bitmap.Config.ARGB_8888);
            progressCanvas = new Canvas(progressBitmap);
        }
    }


    /**
     * Runs at the start of every draw. While no bitmap exists it calls initDrawing again, so a
     * view that is still too small rebuilds its paints every frame. Then states 0, 1 and 3 fill by
     * progress with textCoverColor, states -1, 2 and 6 use endTextColor with hasFillForEnd, and
     * state -2 uses startTextColor with hasFillForInit.
     */
    private void updatePaintByState() {
        if (null == progressBitmap) {
            initDrawing();
        }
        RectF textRect = new RectF();
        textRect.left = 0;
        textRect.top = 0;
        textRect.right = getMeasuredWidth();
        textRect.bottom = getMeasuredHeight();

        switch (state) {
            case 0:
            case 1:
            case 3:
                textPaint.setColor(textCoverColor);
                fillProgress = false;
                break;
            case -1:
            case 2:
            case 6:
                textPaint.setColor(endTextColor);
                fillProgress = hasFillForEnd;
                break;
            case -2:
                fillProgress = hasFillForInit;
                textPaint.setColor(startTextColor);
                break;
        }
    }

    /**
     * Sets the paint's shader to a LinearGradient across rectf at the given angle, measured
     * counter-clockwise from left-to-right. For example, 0 runs left to right, 90 bottom to top,
     * 135 bottom-right to top-left and 270 top to bottom. A null positions array spreads the
     * colours evenly, and CLAMP repeats the end colours beyond the line.
     */
    private void applyGradient(RectF rectf, Paint paint) {
        if (gradientColors != null && gradientColors.length >= 2) {
            // The angle is stored back reduced, e.g. 495 becomes 135; a negative angle stays
            // negative because Java's % keeps the sign of the dividend.
            gradientAngle = gradientAngle % 360;
            // An angle that is not a multiple of 45 leaves the paint's existing shader untouched.
            if (gradientAngle % 45 != 0) {
                PlayerLogger.info("PlayerAD-DetailDownloadButtonView", "setGradientCover: gradient-angle must be a multiple of 45");
                return;
            }
            // These defaults, top-left to bottom-right, stay in force for 315 and for negative
            // multiples of 45, because no branch matches them.
            float x0 = rectf.left, y0 = rectf.top, x1 = rectf.right, y1 = rectf.bottom;
            if (gradientAngle == 0) {
                x0 = rectf.left;
                y0 = rectf.top;
                x1 = rectf.right;
                y1 = rectf.top;
            } else if (gradientAngle == 45) {
                x0 = rectf.left;
                y0 = rectf.bottom;
                x1 = rectf.right;
                y1 = rectf.top;
            } else if (gradientAngle == 90) {
                x0 = rectf.left;
                y0 = rectf.bottom;
                x1 = rectf.left;
                y1 = rectf.top;
            } else if (gradientAngle == 135) {
                x0 = rectf.right;
                y0 = rectf.bottom;
                x1 = rectf.left;
                y1 = rectf.top;
            } else if (gradientAngle == 180) {
                x0 = rectf.right;
                y0 = rectf.top;
                x1 = rectf.left;
                y1 = rectf.top;
            } else if (gradientAngle == 225) {
                x0 = rectf.right;
                y0 = rectf.top;
                x1 = rectf.left;
                y1 = rectf.bottom;
            } else if (gradientAngle == 270) {
                x0 = rectf.left;
                y0 = rectf.top;
                x1 = rectf.left;
                y1 = rectf.bottom;
            }
            paint.setShader(new LinearGradient(x0, y0, x1, y1, gradientColors, null, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Picks the label for a state code; state 1 shows the number, e.g. progress 45 gives "45%".
     * Codes not listed leave currentText as it was.
     */
    private void updateText(int state) {
        switch (state) {
            case 2:
                setCurrentText(getResources().getString(StringIds.download_continue));
                break;
            case 1:
                setCurrentText(progress + "%");
                break;
            case -2:
                String tempInitTxt = initTextContent;
                setCurrentText(StringUtils2.isEmpty(tempInitTxt) ? getResources().getString(StringIds.download_init) : tempInitTxt);
                break;
            case 6:
                setCurrentText(getResources().getString(StringIds.download_finish));
                break;
            case 0:
                setCurrentText(getResources().getString(StringIds.download_delete));
                break;
            case -1:
                setCurrentText(getResources().getString(StringIds.download_read));
                break;
            case 3:
                setCurrentText(getResources().getString(StringIds.download_open));

                break;
        }
    }


    /**
     * Uses fill-and-stroke, so the rounded edge also gets the stroke width added around
     * buttonRect.
     */
    private void drawBackground(Canvas canvas) {
        if (interceptBg) return;
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setColor(backgroundColor);

        // Draw the background
        RectF bgRect = buttonRect;
        canvas.drawRoundRect(bgRect, buttonRadius, buttonRadius, strokePaint);
    }


    /**
     * Paints the background into the off-screen bitmap, fills the bitmap with the cover colour up
     * to endX, and draws buttonRect on the view through a BitmapShader over that bitmap. The cover
     * colour therefore shows only across the clipped width. With gradient colours, the partial
     * rectangle is drawn straight onto the view with a gradient instead.
     */
    private void drawProgress(Canvas canvas) {
        if (null == progressCanvas) {
            return;
        }
        int currentProgress;
        if (fillProgress) {
            currentProgress = maxProgress;
        } else {
            currentProgress = progress;
        }

        // Integer arithmetic: width 200, border 2 and progress 45 give 198 * 45 / 100 = 89, and
        // with an offset of 1 the fill ends at x = 90.
        int newWidth = (viewWidth - borderWidth) * currentProgress / maxProgress;
        // borderWidth / 2 is an integer division done before widening, so a border of 3 gives an
        // offset of 1.0, not 1.5.
        float offset = borderWidth / 2;
        float endX = newWidth + offset;
        // The matching restore undoes the clipRect below, so the next frame's background covers
        // the whole bitmap again.
        progressCanvas.save();

        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(backgroundColor);
        progressCanvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, strokePaint);

        if (!fillProgress && progress < 0) {
        } else {
            // Draw the progress
            bitmapShader = new BitmapShader(progressBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            progressPaint.setShader(bitmapShader);
            progressCanvas.clipRect(offset, // left
                    offset, // top
                    endX, // right
                    viewHeight);// bottom
            // If applyGradient rejects the angle, the bitmap shader stays on the paint and
            // gradientRect shows the bitmap's background colour instead of a gradient.
            if (gradientColors != null && gradientColors.length >= 2) {
                gradientRect = new RectF(offset, offset, endX, viewHeight - borderWidth);
                applyGradient(gradientRect, progressPaint);
                canvas.drawRoundRect(gradientRect, buttonRadius, buttonRadius, progressPaint);
            } else {
                progressCanvas.drawColor(backgroundCoverColor);
                RectF bgRect = buttonRect;
                canvas.drawRoundRect(bgRect, buttonRadius, buttonRadius, progressPaint);
            }

        }
        // For states -2, 2 and 6, the fill drawn above is covered again with backgroundColor
        // unless interceptBg is set.
        if (state == -2
                || state == 2
                || state == 6) {
            drawBackground(canvas);
        }
        progressCanvas.restore();
        PlayerLogger.info("PlayerAD-DetailDownloadButtonView"," draw Progress is  " + currentProgress);
    }

    /**
     * Pixel size used for drawing, set from the measured size in initDrawing or from dp in resize.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    //使用了dp
    public void resize(float w, float h) {
        viewWidth = DensityUtils.dpToPxInt(QyContext.getAppContext(), w);
        viewHeight = DensityUtils.dpToPxInt(QyContext.getAppContext(), h);
        if (null == strokePaint) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        strokePaint.setStrokeWidth(borderWidth);
        buttonRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
        if (null == progressPaint) {
            progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressPaint.setStyle(Paint.Style.FILL);
        }
        createProgressBitmap();
        if (null == textPaint) {
            textPaint = new Paint();
            textBounds = new Rect();
        }
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);

        updateText(state);
    }

    /**
     * The fill returns to backgroundCoverColor on the next draw.
     */
    public void clearGradient() {
        gradientColors = null;
        invalidate();
    }

    /**
     * gradientColors must be non-null because its length is logged first; clearGradient is the way
     * to drop a gradient. An identical colour array and angle skip the redraw.
     */
    public void setGradientColors(int[] gradientColors, int angle) {
        PlayerLogger.traceArgs("PlayerAD-DetailDownloadButtonView", "colors.length", gradientColors.length, "");
        if (sameColors(gradientColors, this.gradientColors) && (this.gradientAngle == angle)) return;
        this.gradientColors = gradientColors;
        this.gradientAngle = angle;
        invalidate();
    }

    /**
     * Only a change of state does anything. The label is refreshed only when the flag is true;
     * otherwise the previous text stays, drawn in the new state's colours.
     */
    public void setState(int paramInt, boolean paramBoolean) {
        PlayerLogger.traceArgs("PlayerAD-DetailDownloadButtonView"," state :", paramInt, " cached state ", state);
        if (state != paramInt) {
            if (paramBoolean)
                updateText(paramInt);
            state = paramInt;
            invalidate();
        }
    }


    public String getApkName() {
        return apkName;
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getEndTextColor() {
        return endTextColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getStartTextColor() {

        return startTextColor;
    }

    public int getState() {
        return state;
    }

    public int getTextSizeDP() {
        return textSize;
    }

    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != attachListener) attachListener.onAttached(this);
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != attachListener) attachListener.onDetached(this);

    }

    /**
     * Order matters: updatePaintByState must run first because it may create the paints, then
     * background, fill and label are layered from bottom to top. Nothing is drawn until the view
     * has a measured height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getMeasuredHeight() <= 0) return;
        updatePaintByState();
        drawBackground(canvas);
        drawProgress(canvas);
        drawCurrentText(canvas);
    }


    public void setApkName(String apkName) {
        this.apkName = apkName;
    }


    /**
     * Stores the colour for drawBackground without calling super, so View's own background is left
     * alone and no redraw is requested.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (backgroundColor != this.backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }


    /**
     * Switching to a solid cover also drops any gradient and resets the angle to 0. It is skipped
     * only when there is no gradient and the colour is unchanged.
     */
    public void setBackgroundCoverColor(int coverColor) {
        if (!(gradientColors == null && coverColor == this.backgroundCoverColor)) {
            gradientColors = null;
            gradientAngle = 0;
            this.backgroundCoverColor = coverColor;

            invalidate();
        }
    }

    /**
     * drawProgress reads the new value on the next draw, but buttonRect, the stroke width and the
     * bitmap keep the old value until resize or initDrawing rebuilds them.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }


    public void setButtonRadius(int buttonRadius) {
        if (this.buttonRadius != buttonRadius) {
            this.buttonRadius = buttonRadius;

            invalidate();
        }
    }




    /**
     * Stores the label without invalidating, so it appears at the next draw. updateText overwrites
     * it whenever the state path refreshes the label.
     */
    public void setCurrentText(CharSequence paramCharSequence) {
        currentText = paramCharSequence;
    }


    public void setEndTextColor(int textColor) {
        // Also sets TextView's own text colour, although TextView never holds any text to show in
        // it.
        super.setTextColor(textColor);
        endTextColor = textColor;
    }


    public void setHasFillForEnd(boolean fillForEnd) {
        this.hasFillForEnd = fillForEnd;
    }

    public void setHasFillForInit(boolean fillForInit) {
        this.hasFillForInit = fillForInit;
    }


    /**
     * Applied at once through updateText, but it changes the label only while state is -2.
     */
    public void setInitTextContent(String initTextContent) {
        this.initTextContent = initTextContent;
        updateText(state);
    }

    public void setInterceptBg(boolean interceptBg) {
        this.interceptBg = interceptBg;
    }


    /**
     * Values in 0..100 are stored and redrawn, and in state 1 the percent label follows.
     * Out-of-range values are clamped, e.g. 150 becomes 100, but they neither refresh the label
     * nor invalidate.
     */
    public void setProgress(int progress) {
        if (progress >= minProgress && progress <= maxProgress) {
            this.progress = progress;
            if (state == 1) {
                updateText(state);
            }
            invalidate();
        } else if (progress < minProgress) {
            this.progress = minProgress;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        }
        PlayerLogger.traceArgs("PlayerAD-DetailDownloadButtonView"," set progress() invoked, deliver progress is ", progress, " cached progress is ", this.progress);
    }


    public void setRegisterListener(DetailDownloadListener paramDAttachListener) {
        this.attachListener = paramDAttachListener;
    }


    public void setStartTextColor(int startTextColor) {
        this.startTextColor = startTextColor;
    }


    /**
     * Every text, including any set from layout attributes during construction, is replaced by an
     * empty string.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText("", type);
    }


    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
    }


    @Override
    public void setTextSize(int paramInt, float paramFloat) {
        super.setTextSize(paramInt, paramFloat);
        // the paint is created lazily on first draw or resize
        if (textPaint != null) {
            textPaint.setTextSize(getTextSize());
        }
    }


    /**
     * Takes effect at the next draw; no invalidate is issued here.
     */
    public void setTextSizeDP(int textSizeDP) {
        this.textSize = textSizeDP;
    }

    /**
     * Notified with this button from onAttachedToWindow and onDetachedFromWindow.
     */
    public interface DetailDownloadListener {

        void onAttached(DetailDownloadButtonView paramDownloadButton);

        void onDetached(DetailDownloadButtonView paramDownloadButton);
    }
}
