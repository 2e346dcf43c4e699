/*
 * Draws outlined text by keeping a second, unattached TextView built from the same attributes,
 * with a stroke-style paint in strokeColor. The outline view is drawn first on the same canvas,
 * and the normal filled text is drawn over it. Measure, layout and layout params are mirrored onto
 * it. Its text is synced only in onMeasure, so a new text shows in the outline after the next
 * measure pass.
 */
package org.velreren.speaker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import org.velreren.speaker.base.LayoutResources;

/**
 * 描边文本, 原理是在底层绘制一个内容相同的描边文本
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Never added to the view hierarchy; it appears only through the draw call in onDraw.
     */
    private TextView strokeText = null;
    private int strokeColor = Color.BLACK;

    public StrokeTextView(Context c, AttributeSet attrs) {
        super(c, attrs);
        strokeText = new TextView(c, attrs);
        initStroke(c, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline goes underneath so the fill covers the inner half of each stroke.
        strokeText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int width, int height) {
        super.onLayout(arg0, arg1, arg2, width, height);
        // The last four parameters are View.onLayout's left, top, right and bottom, passed on
        // unchanged so both views share one box.
        strokeText.layout(arg1, arg2, width, height);
    }

    @Override
    protected void onMeasure(int arg0, int arg1) {
        CharSequence currentStrokeText = strokeText.getText();
        // Copies the text only when it differs. The redraw request lets the outline catch up.
        if (currentStrokeText == null || !currentStrokeText.equals(getText())) {
            strokeText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(arg0, arg1);
        strokeText.measure(arg0, arg1);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeText.setLayoutParams(params);
    }

    /**
     * Without attrs, the colour stays black. The stroke is 1 px, and the gravity is copied only
     * once here.
     */
    public void initStroke(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, LayoutResources.strokeTextView);
            strokeColor = a.getColor(LayoutResources.strokeTextViewStrokeColor, Color.BLACK);
        }
        TextPaint tp = strokeText.getPaint();
        tp.setStrokeWidth(1.0f);
        tp.setStyle(Paint.Style.STROKE);
        strokeText.setTextColor(strokeColor);
        strokeText.setGravity(this.getGravity());
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built with the same defStyle, so both views resolve the same styled text attributes.
        strokeText = new TextView(context, attrs, defStyle);
        initStroke(context, attrs);
    }
}
