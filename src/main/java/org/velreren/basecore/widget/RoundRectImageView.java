/*
 * An ImageView that clips its content to a rounded rectangle the size of the view and can fix its
 * height to a multiple of its width. onMeasure sizes the view and stores the bounds in mRectF.
 * onDraw then builds the rounded path from those bounds and draws through the clip.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.widget.R;

public class RoundRectImageView extends ImageView {

    /**
     * The two-argument constructor replaces this with the attribute, whose default of 0 means
     * normal measurement. The three-argument constructor keeps 1.0, giving a square.
     */
    private float ratio = 1.0f;//长宽比例

    public RoundRectImageView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attr, R.styleable.KeepRatioImageView, 0, 0);
        try {
            ratio = a.getFloat(R.styleable.KeepRatioImageView_ratio, 0);
        } finally {
            a.recycle();
        }
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // Applied on API 11 and later, so the clipPath in onDraw draws on a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mPath = new Path();
        mRectF = new RectF();
    }

    private Path  mPath = null;
    private RectF mRectF = null;
    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // Corner radii scale with the view. For example, 260 by 130 gives radii 20 and 10.
        mPath.addRoundRect(mRectF, getWidth() / 13.0F, getHeight() / 13.0F, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int w = widthSize;
            int h = (int) (widthSize * ratio);
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Set after either branch so the clip matches the measured size.
        mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

}
