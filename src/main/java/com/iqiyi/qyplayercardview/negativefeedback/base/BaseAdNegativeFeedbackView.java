/*
 * Base feedback view that shows or hides its root anchor by toggling visibility. It also lets the
 * back key close the view while it is visible. Subclasses supply onHide, which runs on every hide
 * before the anchor disappears.
 */
package com.iqiyi.qyplayercardview.negativefeedback.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.negativefeedback.AdNegativeFeedbackContract;

public abstract class BaseAdNegativeFeedbackView implements AdNegativeFeedbackContract.IAdNegativeFeedbackView {
    protected Context mContext;
    protected ViewGroup mRootAnchor;

    public BaseAdNegativeFeedbackView(Context context, ViewGroup rootAnchor) {
        mContext = context;
        mRootAnchor = rootAnchor;
    }

    @Override
    public boolean onKeyBack() {
        // The back key is consumed only while the anchor is visible; otherwise false lets other
        // handlers act.
        if(mRootAnchor != null && mRootAnchor.getVisibility() == View.VISIBLE) {
            showOrHide(false);
            return true;
        }
        return false;
    }

    @Override
    public void showOrHide(boolean show) {
        if(mRootAnchor == null) {
            return;
        }

        if(show) {
            mRootAnchor.setVisibility(View.VISIBLE);
        } else {
            // onHide runs while the anchor is still visible, before GONE removes it from layout.
            onHide();

            mRootAnchor.setVisibility(View.GONE);
        }
    }

    /**
     * handle something before hide
     */
    public abstract void onHide();


}
