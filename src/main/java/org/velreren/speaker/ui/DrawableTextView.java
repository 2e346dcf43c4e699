/*
 * Centres its text and draws up to four drawables itself around the text, instead of using
 * compound drawables. Each drawable gets an explicit size from attributes or from setDrawable.
 * onDraw first shifts the canvas so that the text and its drawables are centred as a group, then
 * lets TextView draw the text. It then places each drawable relative to the content centre, using
 * the measured half-width and half-height of the text plus the compound drawable padding.
 */
package org.velreren.speaker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import org.velreren.speaker.base.LayoutResources;

public class DrawableTextView extends AppCompatTextView {

    /**
     * Index 0 is left, 1 top, 2 right and 3 bottom; the width and height arrays use the same
     * indexing. Sizes are 0 when their attribute is missing.
     */
    private Drawable[] drawables = new Drawable[4];
    private int[] drawableWidths = new int[4];
    private int[] drawableHeights = new int[4];

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The placement maths in onDraw assumes the text sits at the centre of the content area.
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, LayoutResources.drawableTextView);
        drawables[0] = a.getDrawable(LayoutResources.drawableTextViewLeftDrawable);
        drawables[1] = a.getDrawable(LayoutResources.drawableTextViewTopDrawable);
        drawables[2] = a.getDrawable(LayoutResources.drawableTextViewRightDrawable);
        drawables[3] = a.getDrawable(LayoutResources.drawableTextViewBottomDrawable);
        drawableWidths[0] = a.getDimensionPixelSize(LayoutResources.drawableTextViewLeftWidth,0);
        drawableWidths[1] = a.getDimensionPixelSize(LayoutResources.drawableTextViewTopWidth,0);
        drawableWidths[2] = a.getDimensionPixelSize(LayoutResources.drawableTextViewRightWidth,0);
        drawableWidths[3] = a.getDimensionPixelSize(LayoutResources.drawableTextViewBottomWidth,0);
        drawableHeights[0] = a.getDimensionPixelSize(LayoutResources.drawableTextViewLeftHeight,0);
        drawableHeights[1] = a.getDimensionPixelSize(LayoutResources.drawableTextViewTopHeight,0);
        drawableHeights[2] = a.getDimensionPixelSize(LayoutResources.drawableTextViewRightHeight,0);
        drawableHeights[3] = a.getDimensionPixelSize(LayoutResources.drawableTextViewBottomHeight,0);
        a.recycle();
    }

    /**
     * Example: a 40 px left drawable alone with 8 px padding shifts by (40+8)/2 = 24. With a 20 px
     * right drawable as well, the shift is (40-20)/2 = 10, and the padding cancels out.
     */
    private void translateForDrawables(Canvas canvas, int dp) {
        int x = 0;
        int y = 0;
        if (drawables[0] != null && drawables[2] != null) {
            x = (drawableWidths[0] - drawableWidths[2]) / 2;
        } else if (drawables[0] != null) {
            x = (drawableWidths[0] + dp) / 2;
        } else if (drawables[2] != null) {
            x = -(drawableWidths[2] + dp) / 2;
        }
        if (drawables[1] != null && drawables[3] != null) {
            y = (drawableHeights[1] - drawableHeights[3]) / 2;
        } else if (drawables[1] != null) {
            y = (drawableHeights[1] + dp) / 2;
        } else if (drawables[3] != null) {
            y = -(drawableHeights[3] + dp) / 2;
        }
        // The canvas is not restored afterwards, so this shift applies to both the text and the
        // drawables drawn below. That keeps their relative positions intact.
        canvas.translate(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dp = getCompoundDrawablePadding();
        translateForDrawables(canvas, dp);
        super.onDraw(canvas);

        // The operands are ints, so the division truncates before the value becomes a float.
        // Example: width 201 with padding 10 and 0 gives 105.
        float x = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
        float y = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        float w = 0.0f;
        float h = 0.0f;

        Paint paint = getPaint();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if (getText() != null) {
            String text = getText().toString().isEmpty() ? "" : getText().toString();
            // Measured as a single line; w and h are half the text width and half its
            // ascent-to-descent height.
            float len = paint.measureText(text);
            w = len / 2.0f;
            h = (fontMetrics.descent - fontMetrics.ascent) / 2.0f;
        }
        
        if (drawables[0] != null) {
            // Places the drawable's right edge dp pixels left of the text's left edge, and centres
            // it vertically.
            int x1 = (int)(x - dp - w - drawableWidths[0]);
            int y1 = (int)(y - drawableHeights[0] / 2);
            drawables[0].setBounds(x1, y1, x1 + drawableWidths[0], y1 + drawableHeights[0]);
            canvas.save();
            drawables[0].draw(canvas);
            canvas.restore();
        }
        if (drawables[2] != null) {
            // Starts dp pixels right of the text's right edge.
            int x1 = (int)(x + w + dp);
            int y1 = (int)(y - drawableHeights[2] / 2);
            drawables[2].setBounds(x1, y1, x1 + drawableWidths[2], y1 + drawableHeights[2]);
            canvas.save();
            drawables[2].draw(canvas);
            canvas.restore();
        }
        if (drawables[1] != null) {
            int x1 = (int)(x - drawableWidths[1] / 2);
            int y1 = (int)(y - h - dp);
            // The bounds grow upward from y1, so the drawable's bottom edge sits dp above the
            // text.
            drawables[1].setBounds(x1, y1 - drawableHeights[1], x1 + drawableWidths[1], y1);
            canvas.save();
            drawables[1].draw(canvas);
            canvas.restore();
        }
        if (drawables[3] != null) {
            int x1 = (int)(x - drawableWidths[3] / 2);
            // Places the top edge dp below the text.
            int y1 = (int)(y + h + dp);
            drawables[3].setBounds(x1, y1, x1 + drawableWidths[3], y1 + drawableHeights[3]);
            canvas.save();
            drawables[3].draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Valid ids are 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public int getDrawableWidth(int id) {
        return drawableWidths[id];
    }

    public void setDrawable(int pos, Drawable drawable, int width, int height) {
        drawables[pos] = drawable;
        drawableWidths[pos] = width;
        drawableHeights[pos] = height;
        // Requests a redraw only, with no relayout, so the view keeps its measured size.
        // postInvalidate also allows calls from off the UI thread.
        postInvalidate();
    }
}
