package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.view.View;

/**
 * The page transformer of ad galleries: scales like {@link ScaleTransformer}, and keeps the css
 * names of the row and block margins of the gallery and the listener that a click on the mask of a
 * side page calls (the mask view carries the page position under R.id.position).
 */
public class AdTransformer extends ScaleTransformer {

    private final String mRowMarginStyle;
    private final String mBlockMargin;
    private View.OnClickListener mMaskClickListener;

    public AdTransformer(String rowMarginStyle, String blockMargin) {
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

    public String getRowMarginStyle() {
        return mRowMarginStyle;
    }

    public String getBlockMargin() {
        return mBlockMargin;
    }
}
