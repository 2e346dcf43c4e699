/*
 * A QiyiDraweeView whose height follows its width. With ratio above zero, height is the width spec
 * size times ratio; otherwise the parent measurement is used. The ratio comes from the ratio
 * attribute or setHeightRatio.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.velreren.widget.R;

public class KeepRatioImageView extends QiyiDraweeView {
    /**
     * Reads no attributes, so ratio stays 0 until setHeightRatio is called.
     */
    public KeepRatioImageView(Context context) {
        super(context);
    }

    private float ratio;//长宽比例

    public KeepRatioImageView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attr, R.styleable.KeepRatioImageView, 0, 0);
        try {
            ratio = a.getFloat(R.styleable.KeepRatioImageView_ratio, 0);
        } finally {
            a.recycle();
        }
    }

    public double getHeightRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int w = widthSize;
            // For example, width 400 at ratio 0.75 gives height 300.
            int h = (int) (widthSize * ratio);
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置长宽比例
     */
    public void setHeightRatio(float ratio) {
        // Changes of 0.000001 or less are ignored and trigger no layout.
        if (Math.abs(this.ratio - ratio) > 0.000001f) {
            this.ratio = ratio;
            requestLayout();
        }
    }
}
