/*
 * Deferred task that, when run, starts a fresh presenter loadData with a new RequestResult built
 * from the captured string $u.
 */
package com.velreren.video.speaker.home.card;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.request.bean.RequestResult;

final class VoicePagePresenter$loadBuildinData$$inlined$let$lambda$1 implements Runnable {
    final /* synthetic */ String $u;
    final /* synthetic */ Page $buildinPage;
    final /* synthetic */ VoicePagePresenter this$0;

    VoicePagePresenter$loadBuildinData$$inlined$let$lambda$1(String str, Page page, VoicePagePresenter voicePagePresenter) {
        this.$u = str;
        this.$buildinPage = page;
        this.this$0 = voicePagePresenter;
    }

    public final void run() {
        this.this$0.loadData(new RequestResult(this.$u));
    }
}
