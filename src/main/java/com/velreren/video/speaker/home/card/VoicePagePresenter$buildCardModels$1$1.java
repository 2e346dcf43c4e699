/*
 * Runs on the presenter's handler once card models are built. It stores the built holders into the
 * request result, then passes the result to the view: bindViewData when refresh is true,
 * appendViewData otherwise. A null request result skips the store and takes the append path with
 * null, and a null view turns either path into a no-op.
 */
package com.velreren.video.speaker.home.card;

import java.util.List;

import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.card.newpage.contract.IPageContract;

final class VoicePagePresenter$buildCardModels$1$1 implements Runnable {
    final /* synthetic */ VoicePagePresenter$buildCardModels$1 this$0;
    final /* synthetic */ List $holders;

    VoicePagePresenter$buildCardModels$1$1(VoicePagePresenter$buildCardModels$1 voicePagePresenter$buildCardModels$1, List list) {
        this.this$0 = voicePagePresenter$buildCardModels$1;
        this.$holders = list;
    }

    public final void run() {
        RequestResult requestResult;
        requestResult = this.this$0.$requestResult;
        if (requestResult != null) {
            requestResult.modelList = this.$holders;
        }
        if (requestResult != null && true == requestResult.refresh) {
            IPageContract.IView view = this.this$0.this$0.mView;
            if (view != null) {
                view.bindViewData(this.this$0.$requestResult);
            }
        } else {
            IPageContract.IView view = this.this$0.this$0.mView;
            if (view != null) {
                view.appendViewData(this.this$0.$requestResult);
            }
        }
    }
}
