/*
 * Plain event object, not derived from the event-bus base class, carrying a tvId, a
 * subscribed-button flag, a qiPuId and a model type.
 */
package org.velreren.card.v3.eventBus;

/**
 * 资讯电影订阅
 */
public class FeedMovieSubscribeMessageEvent {
    private String mTvId;
    private boolean mShowSubscribedBtn;
    /**
     * model stays 0 until setFromModelType is called; getModel reads it back.
     */
    private int model;
    private String qiPuId;

    public FeedMovieSubscribeMessageEvent(String tvId, boolean showSubscribedBtn) {
        // Passes "" as qiPuId, so qiPuId is non-null unless a caller passes or later sets null.
        this(tvId, showSubscribedBtn, "");
    }

    public FeedMovieSubscribeMessageEvent(String tvId, boolean showSubscribedBtn, String qiPuId) {
        mTvId = tvId;
        mShowSubscribedBtn = showSubscribedBtn;
        this.qiPuId = qiPuId;
    }

    public String getTvId() {
        return mTvId;
    }

    public boolean showSubscribedBtn() {
        return mShowSubscribedBtn;
    }

    public String getQiPuId() {
        return qiPuId;
    }

    public void setQiPuId(String qiPuId) {
        this.qiPuId = qiPuId;
    }

    public int getModel() {
        return model;
    }

    public void setFromModelType(int type) {
        this.model = type;
    }
}
