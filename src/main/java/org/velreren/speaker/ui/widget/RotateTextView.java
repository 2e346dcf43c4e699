/*
 * Draws a TextView's text rotated to one of four directions by laying it along a straight path
 * rather than rotating the canvas. onMeasure first records the tight text bounds, then sizes the
 * view from them, swapping width and height for vertical text. onDraw reads the same bounds to
 * centre the path. Changing the direction or the text requests a new layout, so the bounds are
 * measured again before the next draw.
 */
package org.velreren.speaker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.velreren.speaker.base.LayoutResources;

public class RotateTextView extends AppCompatTextView {
    /**
     * 0 and 1 run vertically, 2 and 3 horizontally. With any other value onMeasure never calls
     * setMeasuredDimension, which the framework rejects with an IllegalStateException.
     */
    private int direction;
    /**
     * Filled by onMeasure and read by onDraw, so drawing uses the text as it was at the last
     * measure pass.
     */
    Rect textBounds = new Rect();

    public RotateTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, LayoutResources.rotateTextViewAttrs);
        // Defaults to 0, top-to-bottom vertical text, when the attribute is absent.
        this.direction = obtainStyledAttributes.getInt(LayoutResources.rotateTextViewDirection, 0);
        obtainStyledAttributes.recycle();
        requestLayout();
        invalidate();
    }

    /**
     * An EXACTLY size is used as is. Otherwise the text
     * extent plus padding is used, capped by an AT_MOST size.
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int width = this.textBounds.width() + getPaddingLeft() + getPaddingRight();
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(width, size);
        }
        return width;
    }

    /**
     * Same rules as measureWidth along the other axis, using top and bottom padding. For vertical
     * text onMeasure passes the width spec here, so a text 20 px tall with 4 px padding on each
     * side asks for 28 px of width.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int height = this.textBounds.height() + getPaddingTop() + getPaddingBottom();
        return mode == MeasureSpec.AT_MOST ? Math.min(height, size) : height;
    }

    // Draws the text along a vertical (0, 1) or horizontal (2, 3) path centred in the view.
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Path path = new Path();
        if (this.direction == 0) {
            // Direction 0 runs downward at x = (width − textHeight) / 2, and glyphs sit to the
            // right of a downward path. Example: a 40 × 100 view with 80 × 20 bounds gives a path
            // from (10, 10) to (10, 90), with glyphs spanning x 10 to 30.
            path.moveTo((float) ((getWidth() - this.textBounds.height()) >> 1), (float) ((getHeight() - this.textBounds.width()) >> 1));
            path.lineTo((float) ((getWidth() - this.textBounds.height()) >> 1), (float) ((getHeight() + this.textBounds.width()) >> 1));
        } else if (this.direction == 1) {
            // Direction 1 runs upward from the bottom at x = (width + textHeight) / 2, so the
            // glyphs fall to its left and the text reads bottom to top.
            path.moveTo((float) ((getWidth() + this.textBounds.height()) >> 1), (float) ((getHeight() + this.textBounds.width()) >> 1));
            path.lineTo((float) ((getWidth() + this.textBounds.height()) >> 1), (float) ((getHeight() - this.textBounds.width()) >> 1));
        } else if (this.direction == 2) {
            // Direction 2 is ordinary left-to-right text whose baseline sits textHeight / 2 below
            // the vertical centre.
            path.moveTo((float) ((getWidth() - this.textBounds.width()) >> 1), (float) ((getHeight() + this.textBounds.height()) >> 1));
            path.lineTo((float) ((getWidth() + this.textBounds.width()) >> 1), (float) ((getHeight() + this.textBounds.height()) >> 1));
        } else if (this.direction == 3) {
            // Direction 3 runs right to left along a line above the centre, which draws the text
            // upside down.
            path.moveTo((float) ((getWidth() + this.textBounds.width()) >> 1), (float) ((getHeight() - this.textBounds.height()) >> 1));
            path.lineTo((float) ((getWidth() - this.textBounds.width()) >> 1), (float) ((getHeight() - this.textBounds.height()) >> 1));
        }
        // The colour is copied from the current text colour on every draw, because this method
        // draws the text itself rather than through TextView's drawing.
        getPaint().setColor(getCurrentTextColor());
        canvas.drawTextOnPath(getText().toString(), path, 0.0f, 0.0f, getPaint());
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bounds are the tight glyph box of the current text in the current paint, not the
        // line height, so padding is the only margin around it.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), this.textBounds);
        if (this.direction == 2 || this.direction == 3) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else if (this.direction == 0 || this.direction == 1) {
            // Vertical text: width and height of the text bounds are swapped.
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * A new direction can swap the measured axes, so a layout is requested, not only a redraw.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        requestLayout();
        invalidate();
    }

    /**
     * New text changes the bounds that onMeasure reads, which is why a layout is requested.
     */
    public void setTextValue(String text) {
        setText(text);
        requestLayout();
        invalidate();
    }
}
