/*
 * Constraint layout whose measurement goes through an AutoSizeHelper, set up from the view's XML
 * attributes at construction; onMeasure hands the incoming specs to the helper and measures with
 * the pair it returns.
 */
package org.velreren.video.qyskin.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import autosize.AutoSizeHelper;

public final class ConstraintLayoutAutoView extends ConstraintLayout {

    private AutoSizeHelper autoSizeHelper = new AutoSizeHelper();

    public ConstraintLayoutAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoSizeHelper.initAttrs(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The helper's result is read as [width spec, height spec]; when it is null,
        // super.onMeasure is not called in this pass.
        int[] newSize = autoSizeHelper.resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        if (newSize != null) {
            super.onMeasure(newSize[0], newSize[1]);
        }
    }
}
