/*
 * A QiyiDraweeView whose width follows its height. When ratio is above zero, onMeasure sets width
 * to ratio times the height spec size; otherwise the parent measurement is kept. The ratio comes
 * from the wh_ratio attribute or setRatio.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.velreren.baselib.utils.math.MathUtils;

import org.velreren.widget.R;

public class KeepHeightRatioImageView extends QiyiDraweeView {

    private float ratio;//长宽比例

    public KeepHeightRatioImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public KeepHeightRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attr, R.styleable.KeepHeightRatioImageView, 0, 0);
        try {
            ratio = a.getFloat(R.styleable.KeepHeightRatioImageView_wh_ratio, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // For example, height 300 at ratio 1.5 gives width 450. The spec mode is ignored and
            // the cast drops any fraction.
            int widthSize = (int) (ratio * heightSize);
            setMeasuredDimension(widthSize, heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置长宽比例
     */
    public void setRatio(float ratio) {
        // An equal ratio skips requestLayout.
        if (!MathUtils.floatsEqual(this.ratio, ratio)) {
            this.ratio = ratio;
            requestLayout();
        }
    }
}
