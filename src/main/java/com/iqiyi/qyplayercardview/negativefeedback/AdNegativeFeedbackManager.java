/*
 * Wraps the negative-feedback panel behind one object. The constructor builds the menu view on the
 * given root anchor, then builds the presenter with that view and the completion listener, so the
 * view must exist first. Every public call is forwarded to the presenter after a null check. The
 * view is reached only through the presenter.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.negativefeedback.AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter;
import com.iqiyi.qyplayercardview.negativefeedback.AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter.OnFeedbackCompleteListener;
import com.iqiyi.qyplayercardview.negativefeedback.AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter.OnNegativeItemClickListener;
import com.iqiyi.qyplayercardview.negativefeedback.AdNegativeFeedbackContract.IAdNegativeFeedbackView;
import com.iqiyi.qyplayercardview.negativefeedback.AdNegativeFeedbackPresentImpl.ExternalEventCallback;
import com.iqiyi.qyplayercardview.negativefeedback.proxy.AdNegativeFeedbackMainViewProxy;

public class AdNegativeFeedbackManager {

    private IAdNegativeFeedbackPresenter mPresenter;
    private IAdNegativeFeedbackView mView;

    /**
     * fitSystemBar goes to the view, where it decides whether the report page reserves a strip of
     * status-bar height at its top.
     */
    public AdNegativeFeedbackManager(Context context,
                                     ViewGroup rootAnchor,
                                     boolean fitSystemBar,
                                     OnFeedbackCompleteListener feedbackCompleteListener) {
        mView = new AdNegativeFeedbackMenuViewImpl(context, rootAnchor, fitSystemBar);
        mPresenter = new AdNegativeFeedbackPresentImpl(context, mView, feedbackCompleteListener);
    }

    /**
     * Returns false when no presenter exists; otherwise returns whatever the presenter answers.
     */
    public boolean onKeyback() {
        return mPresenter != null && mPresenter.onKeyBack();
    }

    public void release() {
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    /**
     * The feedback data and string go straight to the presenter; nothing is kept here.
     */
    public void setData(CupidFeedBackClickData dataFeedbackData, String data) {
        if (mPresenter != null) {
            mPresenter.setData(dataFeedbackData, data);
        }
    }

    public void setExternalEventCallback(ExternalEventCallback callback) {
        if (mPresenter != null) {
            mPresenter.setExternalEventCallback(callback);
        }
    }

    public void setOnNegativeItemClickListener(OnNegativeItemClickListener listener) {
        if (mPresenter != null) {
            mPresenter.setOnNegativeItemClickListener(listener);
        }
    }

    /**
     * Convenience overload that builds a fresh default Parameters, so callers with no extra
     * display parameters pass only the anchor.
     */
    public void showMainView(boolean show, View anchor) {
        if (mPresenter != null) {
            mPresenter.showMainView(show, anchor, new AdNegativeFeedbackMainViewProxy.Parameters());
        }
    }

    public void showMainView(boolean show, View anchor, AdNegativeFeedbackMainViewProxy.Parameters params) {
        if (mPresenter != null) {
            mPresenter.showMainView(show, anchor, params);
        }
    }
}
