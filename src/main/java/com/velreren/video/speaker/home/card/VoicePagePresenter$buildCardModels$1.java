/*
 * Receives built card models from an ICardBuilder and posts the next step to the presenter's
 * mHandler. The request result is therefore updated, and the view called, on that handler's
 * thread.
 */
package com.velreren.video.speaker.home.card;

import java.util.List;

import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

final class VoicePagePresenter$buildCardModels$1 implements ICardBuilder.ICardBuildCallback {
    final /* synthetic */ VoicePagePresenter this$0;
    final /* synthetic */ RequestResult $requestResult;

    VoicePagePresenter$buildCardModels$1(VoicePagePresenter voicePagePresenter, RequestResult requestResult) {
        this.this$0 = voicePagePresenter;
        this.$requestResult = requestResult;
    }

    public final void onBuildResult(List<CardModelHolder> list) {
        this.this$0.mHandler.post(new VoicePagePresenter$buildCardModels$1$1(this, list));
    }
}
