package org.velreren.video.module.api.qypage;

import org.velreren.video.module.qypage.exbean.ISubscribeQueryCallback;
import org.velreren.video.module.qypage.exbean.QySubscriptionBean;

/**
 * The page module: followed users, movie subscriptions and the state of the current page.
 */
public interface IQYPageApi {
    void addFollowedUserToList(long userId);

    void removeFollowedUserFromList(long userId);

    boolean hasFollowed(long userId);

    boolean hasFollowed();

    void addMovieSubscription(QySubscriptionBean bean, ISubscribeQueryCallback callback);

    void cancelMovieSubscription(QySubscriptionBean bean, ISubscribeQueryCallback callback);

    int isMovieSubscription(String tvId);

    String getCurPageId();

    String getSearchFromType();

    boolean isHotLaunch();

    void setHotLaunch(boolean hotLaunch);

    boolean isPlayForIMaxAd();
}
