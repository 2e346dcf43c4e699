/*
 * Renders a TextView off screen into a Bitmap, using a pool of helpers that each own one TextView
 * and one Canvas. The static block fills the pool with seven helpers, and obtain takes one from it
 * or builds a new one when it is empty. A caller sets up the view through getTextView, calls
 * getTextBitmap, then hands the helper to recycle, which resets the view and puts it back. The
 * shared queue is only touched inside the synchronized obtain and recycle.
 */
package org.velreren.basecard.common.widget.mark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Queue;

import org.velreren.basecard.common.statics.CardContext;

public class BitmapTextHelper {
    /**
     * Idle helpers are handed out in the order they were added, and recycle adds with no size
     * limit, so the queue can grow past the seven preloaded.
     */
    private static Queue<BitmapTextHelper> sTextHelpers = new ArrayDeque<>();

    static {
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
        sTextHelpers.add(new BitmapTextHelper(CardContext.getContext()));
    }

    private TextView mTextView;
    private Canvas mCanvas;

    private BitmapTextHelper(Context context) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mTextView = new TextView(context);
        mTextView.setLayoutParams(params);
        mCanvas = new Canvas();
    }

    public static synchronized BitmapTextHelper obtain() {
        BitmapTextHelper textHelper = sTextHelpers.poll();
        if (textHelper == null) {
            textHelper = new BitmapTextHelper(CardContext.getContext());
        }
        return textHelper;
    }

    public static synchronized void recycle(BitmapTextHelper textHelper) {
        textHelper.mTextView.setText(null);
        textHelper.mTextView.setTextColor(Color.WHITE);
        textHelper.mTextView.setBackgroundDrawable(null);
        textHelper.mTextView.setTypeface(Typeface.DEFAULT);
        textHelper.mTextView.setPadding(0, 0, 0, 0);

        // The cast holds only while the view keeps the MarginLayoutParams set in the constructor;
        // other params types make recycle throw ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textHelper.mTextView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sTextHelpers.add(textHelper);
    }

    public Bitmap getTextBitmap() {
        // A positive width or height is measured EXACTLY, and anything else, such as WRAP_CONTENT,
        // is UNSPECIFIED so the text takes its natural size; width 120 gives a bitmap exactly 120
        // pixels wide.
        int width = mTextView.getLayoutParams().width;
        int height = mTextView.getLayoutParams().height;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);

        mTextView.measure(widthSpec, heightSpec);
        int textWidth = mTextView.getMeasuredWidth();
        int textHeight = mTextView.getMeasuredHeight();
        mTextView.layout(0, 0, textWidth, textHeight);

        Bitmap bitmap = null;
        // When either measured side is zero, no bitmap is made and null is returned.
        if (textHeight > 0 && textWidth > 0) {
            bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);
            mCanvas.setBitmap(bitmap);
            mCanvas.save();
            mTextView.draw(mCanvas);
            mCanvas.restore();
            // Detaching the bitmap stops the reused Canvas from keeping it between calls.
            mCanvas.setBitmap(null);
        }
        return bitmap;
    }

    public TextView getTextView() {
        return mTextView;
    }
}
