package org.teldetix.video.data;

import hessian.ViewObject;

import org.velreren.android.corejar.model.Card;

/**
 * Callback with one method per STATE outcome; BackData pairs a Card and a ViewObject in final
 * fields.
 */
public interface IDataRequestCallBack {
    enum STATE {
        READY, NETWORK_EXCEPTION, ERROR, EMPTY
    }

    public class BackData {
        public final Card p;
        public final ViewObject vo;

        public BackData(Card card, ViewObject vo) {
            this.p = card;
            this.vo = vo;
        }
    }

    void onEmpty();

    void onError();

    void onNetWorkException();

    void onReady(Object object);
}
