package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.view.View;

import com.velreren.qyui.style.StyleSet;

/**
 * The page transformer of ad galleries: scales like {@link ScaleTransformer}, and keeps the row
 * margin style and the block margin of the gallery and the listener that a click on the mask of a
 * side page calls (the mask view carries the page position under R.id.position).
 */
public class AdTransformer extends ScaleTransformer {

    private final StyleSet mRowMarginStyle;
    private final int mBlockMargin;
    private View.OnClickListener mMaskClickListener;

    public AdTransformer(StyleSet rowMarginStyle, int blockMargin) {
        mRowMarginStyle = rowMarginStyle;
        mBlockMargin = blockMargin;
        isBlackLayer(true);
    }

    public void setMaskClickListener(View.OnClickListener listener) {
        mMaskClickListener = listener;
    }

    public View.OnClickListener getMaskClickListener() {
        return mMaskClickListener;
    }

    public StyleSet getRowMarginStyle() {
        return mRowMarginStyle;
    }

    public int getBlockMargin() {
        return mBlockMargin;
    }
}
