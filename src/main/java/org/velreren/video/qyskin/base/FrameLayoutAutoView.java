/*
 * Frame layout that lets an AutoSizeHelper, set up from XML attributes in the constructor, rewrite
 * its measure specs, unless measureDisabled is true, in which case it measures with the specs as
 * given.
 */
package org.velreren.video.qyskin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import autosize.AutoSizeHelper;

public final class FrameLayoutAutoView extends FrameLayout {
    private AutoSizeHelper autoSizeHelper = new AutoSizeHelper();
    private boolean measureDisabled;

    public FrameLayoutAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoSizeHelper.initAttrs(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With measuring disabled, the parent's specs pass through unchanged and the helper is not
        // consulted.
        if (measureDisabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Index 0 is the width spec and index 1 the height spec; a null result skips
        // super.onMeasure for this pass.
        int[] newSize = autoSizeHelper.resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        if (newSize != null) {
            super.onMeasure(newSize[0], newSize[1]);
        }
    }
}
