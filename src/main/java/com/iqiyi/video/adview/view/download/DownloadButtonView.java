/*
 * Draws a progress button for ad downloads by hand. The TextView text is kept empty, and onDraw
 * paints a rounded border, a fill over a background colour, and a centred label whose part under
 * the fill is redrawn in a second colour. Callers drive it through setState, which picks the label
 * and whether the fill is full, and through setProgress, which sets the fill width in state 1.
 * Paints, bounds and an offscreen bitmap are built lazily on the first draw from the measured
 * size, and are rebuilt only after releaseBitmap. Colours, radius and border width come from
 * styled attributes read in the constructor.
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

import androidx.appcompat.widget.AppCompatTextView;

import com.velreren.baselib.utils.StringUtils2;

import org.velreren.context.QyContext;

import io.DensityUtils;
import app.playerlog.PlayerLogger;
import app.talterio.launcher.AttrRes;
import app.talterio.launcher.StringIds;

public class DownloadButtonView extends androidx.appcompat.widget.AppCompatTextView {

    public interface RegisterListener {
    }

    private Canvas cacheCanvas;
    private BitmapShader bitmapShader;
    private Paint fillPaint;
    private RectF progressRect;
    private Bitmap cacheBitmap;
    private RectF boundsRect;
    private int borderWidth;
    private Paint strokePaint;
    private int maxProgress;
    private int minProgress;
    private int progress;
    private String initTextContent;
    /**
     * Two or more colours switch the border and the fill to a linear gradient; null or fewer than
     * two keeps the solid backgroundCoverColor.
     */
    private int[] gradientColors;
    /**
     * Gradient direction in degrees, counter-clockwise from left-to-right; only multiples of 45
     * are drawn.
     */
    private int gradientAngle;
    private String apkName;
    /**
     * State code: -2 is initial, 1 is downloading with a percentage label, and -1, 0, 2, 3 and 6
     * have fixed labels; see updateText and updateFillState.
     */
    private int state;
    private int buttonRadius;
    private int viewWidth;
    private int viewHeight;
    private int backgroundColor;
    private int backgroundCoverColor;
    private int textColor;
    private int textCoverColor;
    private Paint textPaint;
    private Rect textBounds;
    private CharSequence currentText;

    private boolean hasFillForInit;
    /**
     * When true the fill spans the whole button; when false its width follows progress. It is
     * recomputed from state on every draw.
     */
    private boolean fillVisible;

    public DownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gradientAngle = 135;
        viewWidth = 0;
        viewHeight = 0;
        borderWidth = 0;
        maxProgress = 100;
        minProgress = 0;
        // Starting at -2 means the first draw shows initTextContent and takes the fill mode from
        // hasFillForInit.
        state = -2;
        hasFillForInit = false;
        fillVisible = true;
        readAttributes(context, attrs);
    }

    public void setRegisterListener(RegisterListener listener) {
    }

    /**
     * Runs on the first draw, or after releaseBitmap, once the view is measured, so the sizes
     * captured here stay fixed until the next rebuild. It also resets progress to 0, replacing any
     * progress set before this point.
     */
    private void initPaints() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        maxProgress = 100;
        minProgress = 0;
        progress = 0;
        // Flags 5 combine anti-alias and dither.
        strokePaint = new Paint(5);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        boundsRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);
        fillPaint = new Paint(1);
        fillPaint.setStyle(Paint.Style.FILL);
        createCacheBitmap();
        textPaint = new Paint();
        textBounds = new Rect();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        updateText(state);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrRes.downloadButtonView);
        try {
            // The default -1 is opaque white as an ARGB int.
            backgroundColor = obtainStyledAttributes.getColor(AttrRes.downloadButtonBackgroundColor, -1);
            backgroundCoverColor = obtainStyledAttributes.getColor(AttrRes.downloadButtonBackgroundCoverColor, -14429154);
            textCoverColor = obtainStyledAttributes.getColor(AttrRes.downloadButtonTextCoverColor, -16724938);
            textColor = obtainStyledAttributes.getColor(AttrRes.downloadButtonTextColor, -1);
            buttonRadius = obtainStyledAttributes.getDimensionPixelSize(AttrRes.downloadButtonRadius, DensityUtils.dipToPx(QyContext.getAppContext(), (float) 1.5d));
            borderWidth = obtainStyledAttributes.getDimensionPixelSize(AttrRes.downloadButtonBorderWidth, DensityUtils.dipToPx(QyContext.getAppContext(), (float) 1.5d));
        } finally {
            obtainStyledAttributes.recycle();
        }
        initTextContent = getResources().getString(StringIds.initStateText);
    }

    private void createCacheBitmap() {
        // The bitmap is the view size minus one border width, e.g. 200x60 with a 4 px border gives
        // 196x56. It backs cacheCanvas, where drawProgress composes the background and cover
        // colour before sampling them through a shader.
        cacheBitmap = Bitmap.createBitmap(viewWidth - borderWidth, viewHeight - borderWidth, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    private void applyGradient(RectF outRectF, Paint paint) {
        // Without at least two colours, or with an angle that is not a multiple of 45, the paint
        // keeps whatever shader it already had.
        if (gradientColors == null || gradientColors.length < 2) {
            return;
        }
        // Writes back to the field: 405 becomes 45, while -90 stays -90, passes the next check,
        // matches no case below and keeps the top-left to bottom-right default.
        gradientAngle %= 360;
        if (gradientAngle % 45 != 0) {
            PlayerLogger.info("PlayerAD-DownloadButtonView", "setGradientCover: gradient-angle must be a multiple of 45");
            return;
        }
        // start point (left, top) and end point (right, bottom) of the gradient for the angle
        float left = outRectF.left;
        float top = outRectF.top;
        float right = outRectF.right;
        float bottom = outRectF.bottom;
        int angle = gradientAngle;
        // 0 runs left to right along the top, 45 bottom-left to top-right, 90 bottom to top, 135
        // bottom-right to top-left, 180 right to left, 225 top-right to bottom-left and 270 top to
        // bottom; 315 matches nothing and keeps the top-left to bottom-right diagonal.
        if (angle != 0) {
            if (angle != 45) {
                if (angle == 90) {
                    left = outRectF.left;
                    top = outRectF.bottom;
                    right = left;
                    bottom = outRectF.top;
                } else if (angle != 135) {
                    if (angle == 180) {
                        left = outRectF.right;
                        top = outRectF.top;
                        right = outRectF.left;
                        bottom = top;
                    } else if (angle == 225) {
                        left = outRectF.right;
                        top = outRectF.top;
                        right = outRectF.left;
                        bottom = outRectF.bottom;
                    } else if (angle == 270) {
                        left = outRectF.left;
                        top = outRectF.top;
                        right = left;
                        bottom = outRectF.bottom;
                    }
                } else {
                    left = outRectF.right;
                    top = outRectF.bottom;
                    right = outRectF.left;
                    bottom = outRectF.top;
                }
            } else {
                left = outRectF.left;
                top = outRectF.bottom;
                right = outRectF.right;
                bottom = outRectF.top;
            }
        } else {
            bottom = top;
        }
        paint.setShader(new LinearGradient(left, top, right, bottom, gradientColors, (float[]) null, Shader.TileMode.CLAMP));
    }

    private void updateText(int buttonState) {
        // Only replaces currentText and does not invalidate, so callers such as setState and
        // setProgress trigger the redraw. Unlisted codes such as 4 or 5 keep the old label.
        switch (buttonState) {
            case -2:
                String text = initTextContent;
                if (StringUtils2.isEmpty(text)) {
                    text = getResources().getString(StringIds.initStateText);
                }
                setCurrentText(text);
                return;
            case -1:
                setCurrentText(getResources().getString(StringIds.stateNegativeOneText));
                return;
            case 0:
                setCurrentText(getResources().getString(StringIds.stateZeroText));
                return;
            case 1:
                // e.g. progress 42 gives the label 42%.
                setCurrentText(progress + "%");
                return;
            case 2:
                setCurrentText(getResources().getString(StringIds.stateTwoText));
                return;
            case 3:
                setCurrentText(getResources().getString(StringIds.stateThreeText));
                return;
            case 6:
                setCurrentText(getResources().getString(StringIds.stateSixText));
                return;
            default:
                return;
        }
    }

    private void drawBorder(Canvas canvas) {
        // With a zero border no outline is drawn; the stroke width itself was fixed in initPaints.
        if (borderWidth > 0) {
            strokePaint.setStyle(Paint.Style.STROKE);
            if (gradientColors == null || gradientColors.length < 2) {
                strokePaint.setColor(backgroundCoverColor);
            } else {
                applyGradient(boundsRect, strokePaint);
            }
            canvas.drawRoundRect(boundsRect, (float) buttonRadius, (float) buttonRadius, strokePaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        int i;
        int fillProgress = progress;
        if (fillVisible) {
            fillProgress = maxProgress;
        }
        int halfBorder = borderWidth / 2;
        // Integer arithmetic before the float conversion: a 200 px view with a 4 px border at
        // progress 37 gives 196 * 37 / 100 = 72, so the fill runs from x = 2 to 74.
        float measuredWidth = ((viewWidth - borderWidth) * fillProgress) / maxProgress;
        float f = halfBorder;
        float f2 = f + measuredWidth;
        cacheCanvas.save();
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(backgroundColor);
        // Repaints the background over the bounds first, so the cover colour left in the bitmap by
        // the previous frame is overwritten before the new clip is applied.
        cacheCanvas.drawRoundRect(boundsRect, (float) buttonRadius, (float) buttonRadius, strokePaint);
        if (fillVisible || (i = progress) >= 0) {
            bitmapShader = new BitmapShader(cacheBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(bitmapShader);
            // Clipping the offscreen canvas to the filled span means drawColor tints only that
            // strip; the shaded rounded rect then shows cover colour left of the edge and
            // background to the right.
            cacheCanvas.clipRect(f, f, f2, viewHeight);
            if (gradientColors == null || gradientColors.length < 2) {
                cacheCanvas.drawColor(backgroundCoverColor);
                canvas.drawRoundRect(boundsRect, (float) buttonRadius, (float) buttonRadius, fillPaint);
            } else {
                // The gradient path draws the fill rectangle directly with a gradient shader,
                // which replaces the bitmap shader set above.
                progressRect = new RectF(f, f, f2, viewHeight - borderWidth);
                applyGradient(progressRect, fillPaint);
                canvas.drawRoundRect(progressRect, (float) buttonRadius, (float) buttonRadius, fillPaint);
            }
        }
        // Restores the unclipped state, so the next frame's background fill covers the whole
        // bitmap.
        cacheCanvas.restore();
        PlayerLogger.debugArgs("PLAY_SDK_AD", "PlayerAD-DownloadButtonView", " draw Progress is  ", fillProgress);
    }

    private void drawCenterText(Canvas canvas) {
        // Leaves currentText non-null for drawProgressText, which runs after this method.
        if (currentText == null) {
            currentText = "";
        }
        textPaint.setShader(null);
        textPaint.setColor(textCoverColor);
        // Also fills textBounds, which drawProgressText reuses, so this method must run first.
        textPaint.getTextBounds(currentText.toString(), 0, currentText.length(), textBounds);
        int width = textBounds.width();
        float measuredWidth = (getMeasuredWidth() - width) / 2.0f;
        // A baseline of (height - descent - ascent) / 2 centres the glyphs vertically, e.g. height
        // 40, ascent -28 and descent 7 give 30.5.
        canvas.drawText(currentText.toString(), measuredWidth, ((canvas.getHeight() - textPaint.descent()) - textPaint.ascent()) / 2.0f, textPaint);
    }

    private void drawProgressText(Canvas canvas) {
        // Redraws the label in textColor only where the fill covers it, so the letters change
        // colour at the fill edge.
        int fillProgress = fillVisible ? maxProgress : progress;
        textPaint.setShader(null);
        textPaint.setColor(textColor);
        int width = textBounds.width();
        float measuredWidth = (getMeasuredWidth() - width) / 2.0f;
        float measuredHeight = ((canvas.getHeight() - textPaint.descent()) - textPaint.ascent()) / 2.0f;
        // Here the fill edge is progress out of 100 of the full width. For example, 50 on a 200 px
        // view puts the edge at x = 100, and with 60 px of text starting at 70 only the span from
        // 70 to 100 is redrawn.
        float measuredWidth2 = ((float) fillProgress * getMeasuredWidth()) / 100.0f;
        float f = measuredWidth;
        if (measuredWidth2 > f) {
            canvas.save();
            // The right edge of the clip is capped at 1.1 times the text width past the text
            // start.
            canvas.clipRect(f, 0.0f, Math.min(measuredWidth2, (width * 1.1f) + f), getMeasuredHeight());
            canvas.drawText(currentText.toString(), f, measuredHeight, textPaint);
            canvas.restore();
        }
    }

    /**
     * Also the lazy-init point: a null cacheBitmap triggers initPaints before anything is drawn.
     */
    private void updateFillState() {
        if (cacheBitmap == null) {
            initPaints();
        }
        RectF rectF = new RectF();
        rectF.left = 0.0f;
        rectF.top = 0.0f;
        rectF.right = getMeasuredWidth();
        rectF.bottom = getMeasuredHeight();
        // Codes not listed here keep the previous fillVisible.
        switch (state) {
            case -2:
                // In the initial state the caller chooses the fill through setHasFillForInit.
                fillVisible = hasFillForInit;
                return;
            case -1:
            case 0:
            case 2:
            case 3:
            case 6:
                fillVisible = true;
                return;
            case 1:
                fillVisible = false;
                return;
            default:
                return;
        }
    }

    /**
     * The next draw sees a null bitmap and rebuilds paints and sizes through initPaints, which
     * re-measures the view and resets progress to 0.
     */
    public void releaseBitmap() {
        cacheBitmap = null;
    }

    /**
     * The same state again is ignored, with no relabel and no redraw. updateLabel decides whether the label
     * follows the new state.
     */
    public void setState(int newState, boolean updateLabel) {
        PlayerLogger.traceArgs("PlayerAD-DownloadButtonView", " state :", newState, " cached state ", state);
        if (state != newState) {
            if (updateLabel) {
                updateText(newState);
            }
            state = newState;
            invalidate();
        }
    }

    public String getApkName() {
        return apkName;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipping unmeasured draws keeps initPaints from building zero-height geometry.
        if (getMeasuredHeight() <= 0) {
            return;
        }
        // Order matters: fill state first, then border, fill, the full label in cover colour, and
        // last the clipped overdraw that needs the label bounds.
        updateFillState();
        drawBorder(canvas);
        drawProgress(canvas);
        drawCenterText(canvas);
        drawProgressText(canvas);
    }

    public void setApkName(String name) {
        apkName = name;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the colour used for the unfilled area; the View background is left untouched
        // and nothing is invalidated.
        if (color != backgroundColor) {
            backgroundColor = color;
        }
    }

    public void setBackgroundCoverColor(int color) {
        // Clears any gradient and resets the angle to 0. The call is skipped only when the button
        // is already solid with this colour.
        if (gradientColors == null && color == backgroundCoverColor) {
            return;
        }
        gradientColors = null;
        gradientAngle = 0;
        backgroundCoverColor = color;
        invalidate();
    }

    /**
     * Geometry built in initPaints keeps the old width until releaseBitmap forces a rebuild, while
     * drawProgress reads the new value at once.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    public void setButtonRadius(int radius) {
        if (buttonRadius != radius) {
            buttonRadius = radius;
            invalidate();
        }
    }

    public void setCurrentText(CharSequence charSequence) {
        // Does not invalidate, so the text appears on the next draw.
        currentText = charSequence;
    }

    public void setHasFillForInit(boolean hasFill) {
        hasFillForInit = hasFill;
    }

    public void setInitTextContent(String text) {
        initTextContent = text;
        // Relabels for the current state; only state -2 shows this text.
        updateText(state);
    }

    public void setProgress(int newProgress) {
        PlayerLogger.debugArgs("PLAY_SDK_AD", "PlayerAD-DownloadButtonView", " set progress() invoked, deliver progress is ", newProgress, " cached progress is ", progress);
        int min = minProgress;
        // An in-range value is stored, relabelled in state 1 and redrawn. An out-of-range value is
        // clamped with no relabel or redraw, e.g. 150 becomes 100 while the old label stays shown.
        if (newProgress >= min && newProgress <= maxProgress) {
            progress = newProgress;
            if (state == 1) {
                updateText(state);
            }
            invalidate();
            return;
        }
        if (newProgress < min) {
            progress = min;
            return;
        }
        if (newProgress > maxProgress) {
            progress = maxProgress;
        }
    }

    @Override
    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        // TextView itself always renders empty text; the label is painted in onDraw from
        // currentText.
        super.setText("", bufferType);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Kept for drawProgressText, which paints the covered part of the label in this colour.
        textColor = color;
    }

    public void setTextCoverColor(int color) {
        textCoverColor = color;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        Paint paint = textPaint;
        // textPaint is null until the first draw; initPaints then reads getTextSize.
        if (paint != null) {
            paint.setTextSize(getTextSize());
        }
    }
}
