/*
 * Declares the view and presenter halves of the ad negative-feedback panel. The presenter receives
 * data, item clicks, submit and back-key events, and it drives the view's show, hide and
 * data-update calls. The nested listeners carry item clicks and completion events out to the
 * caller.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.view.View;

import com.iqiyi.qyplayercardview.negativefeedback.proxy.AdNegativeFeedbackMainViewProxy;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;

public interface AdNegativeFeedbackContract {

    /**
     * Display side. The implementation in this package stores the presenter passed to setPresenter
     * and forwards report, back and submit clicks to it.
     */
    public interface IAdNegativeFeedbackView {
        void setPresenter(IAdNegativeFeedbackPresenter presenter);
        void release();
        void showOrHide(boolean show);
        void showMainView(boolean show, View anchor, AdNegativeFeedbackMainViewProxy.Parameters params);
        void updateMainViewData(String notLikeText, String reportText, Object data);
        void setNotLikeData(PriveMex priveMex);
        void setReportData(PriveMex priveMex);
        void showNotLikeView(boolean show);
        void showReportView(boolean show);
        void showOrHiddenReportWordsLy(boolean show);
        String getReportText();
        void updateSubmitButtonState(boolean enable);
        boolean onKeyBack();
    }

    /**
     * Action side, driven by the view and by AdNegativeFeedbackManager. The manager forwards its
     * public calls here only while a presenter exists.
     */
    public interface IAdNegativeFeedbackPresenter {
        void showOrHide(boolean show);
        void showMainView(boolean show, View anchor, AdNegativeFeedbackMainViewProxy.Parameters params);
        void setData(CupidFeedBackClickData dataFeedbackData, String str);
        void notLikeItemClick(int position);
        void showReportView(boolean show);
        void reportItemClick(int position, boolean isReported);
        void showNotLikeView(boolean show);
        void submit();
        boolean onKeyBack();
        void release();
        void setOnNegativeItemClickListener(OnNegativeItemClickListener listener);
        void setExternalEventCallback(AdNegativeFeedbackPresentImpl.ExternalEventCallback callback);
        /**
         * The menu view calls pauseOrPlay(false) each time the panel hides.
         */
        void pauseOrPlay(boolean shouldPause);

        /**
         * Receives an item type code and its data string when a negative-feedback item is chosen.
         */
        public interface OnNegativeItemClickListener {
            void onNegativeItemClick(int type, String data);
        }

        public interface OnReportViewDisplayListener {
            void onReportViewShowOrHide(boolean isShown);
        }

        /**
         * 完成拉黑或者举报后调用
         */
        public interface OnFeedbackCompleteListener {
            void onFeedbackComplete(int viewType, String data);
        }

    }

}
