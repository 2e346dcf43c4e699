package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * A movie subscribed to: its ids, title and image.
 */
public class MovieSubscriptionMessageEvent extends BaseMessageEvent<MovieSubscriptionMessageEvent> {
    private String tvId;
    private String movieId;
    private String title;
    private String imgUrl;

    public String getTvId() {
        return tvId;
    }

    public MovieSubscriptionMessageEvent setTvId(String tvId) {
        this.tvId = tvId;
        return this;
    }

    public String getMovieId() {
        return movieId;
    }

    public MovieSubscriptionMessageEvent setMovieId(String movieId) {
        this.movieId = movieId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MovieSubscriptionMessageEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public MovieSubscriptionMessageEvent setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }
}
