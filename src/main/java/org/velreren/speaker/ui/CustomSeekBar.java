/*
 * Draws a seek bar as a rounded track with a gradient-filled rounded progress bar on top, and then
 * lets the stock seek bar draw its own parts over both. Colours come from styled attributes with
 * fixed fallbacks, and they must be read before the paints are built. The view registers itself
 * with the superclass as its own change listener. It forwards each callback to the listener stored
 * by the overridden setter, so subclasses can intercept or rewrite callbacks through
 * changeListener.
 */
package org.velreren.speaker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.datetime.ColorUtils2;

import org.velreren.speaker.base.LayoutResources;

public class CustomSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private Paint trackPaint;

    private Paint progressPaint;

    private RectF trackRect;

    private RectF progressRect;

    private int trackColor;

    private int startColor;

    private int endColor;

    /**
     * Created lazily on the first draw from the width and max at that moment, and never rebuilt
     * afterwards.
     */
    private LinearGradient progressGradient;

    /**
     * Rescaled on every draw so that one gradient period stretches across the filled part.
     */
    private Matrix gradientMatrix;

    /**
     * Half the bar thickness and also the corner radius. Integer division happens before widening
     * to float, so a minimum height of 9 gives 4, not 4.5. The field is package-visible, and
     * MultiStepSeekBar uses it to size its dots.
     */
    float radius;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        // Falls back to the AppCompat seek bar style attribute for defaults.
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before init(), because the track paint copies trackColor when it is created.
        readAttributes(attrs, defStyleAttr);
        init();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, LayoutResources.customSeekBar, defStyleAttr, 0);
        // Each fallback applies only when the attribute is absent from both the XML and the style.
        trackColor = typedArray.getColor(LayoutResources.customSeekBarTrackColor, ColorUtils2.parseColor("#4DFFFFFF"));
        startColor = typedArray.getColor(LayoutResources.customSeekBarStartColor, ColorUtils2.parseColor("#33CBFF"));
        endColor = typedArray.getColor(LayoutResources.customSeekBarEndColor, ColorUtils2.parseColor("#00E138"));
        typedArray.recycle();
    }

    private void init() {
        // Calls the superclass setter because this class's override only stores the external
        // listener. Calling it here would put the view into changeListener and never register it
        // with the superclass.
        super.setOnSeekBarChangeListener(this);

        // Computed once at construction, so later changes to the minimum height do not resize the
        // bars.
        radius = getSuggestedMinimumHeight() / 2;
        initTrackPaint();
        initProgressPaint();

        trackRect = new RectF();
        progressRect = new RectF();
    }

    private void initTrackPaint() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        // No colour is set here; drawProgress supplies a shader instead.
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        gradientMatrix = new Matrix();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Order matters: track first, then progress over it, then the superclass draws the thumb
        // on top.
        drawTrack(canvas);
        drawProgress(canvas);
        super.onDraw(canvas);
    }

    private void drawTrack(Canvas canvas) {
        // Spans the full view width, ignoring padding, and is vertically centred with a thickness
        // of 2 * radius.
        trackRect.set(0, getHeight() / 2f - radius, getWidth(), getHeight() / 2f + radius);
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
    }

    private void drawProgress(Canvas canvas) {
        if (progressGradient == null) {
            // The base period is width/max pixels, which is then scaled by progress. Example:
            // width 300 and max 100 give a 3 px period; at progress 50 the scale makes it 150 px.
            // That exactly matches the filled width 300*50/100, so the colours run from start to
            // end across the fill.
            progressGradient = new LinearGradient(0, 0, getWidth() / (float) getMax(), 0,
                    startColor, endColor, Shader.TileMode.MIRROR);
        }
        gradientMatrix.setScale(getProgress(), 1);
        progressGradient.setLocalMatrix(gradientMatrix);

        // The width is cast to float before multiplying so that integer division cannot truncate
        // the right edge to zero.
        progressRect.set(0,
                getHeight() / 2f - radius,
                (float) getWidth() * getProgress() / getMax(),
                getHeight() / 2f + radius);
        progressPaint.setShader(progressGradient);
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
    }

    /**
     * The external listener. It is protected so subclasses can forward their own values; while it
     * is null, callbacks are dropped.
     */
    protected OnSeekBarChangeListener changeListener;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (changeListener != null) {
            changeListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (changeListener != null) {
            changeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (changeListener != null) {
            changeListener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.changeListener = l;
    }

}
