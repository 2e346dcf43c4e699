package org.velreren.video.module.qypage.exbean;

/**
 * A movie subscription (reservation) request: the official account that publishes the movie, the
 * video, and which part of the app asks (e.g. "FORM_MODULE_PLAYER").
 */
public class QySubscriptionBean {
    public final String officialId;
    public final String tvId;
    public final String from;

    public QySubscriptionBean(String officialId, String tvId, String from) {
        this.officialId = officialId;
        this.tvId = tvId;
        this.from = from;
    }
}
