/*
 * Card service contract for tracking followed users by uid. Callers add or remove uids and can ask
 * whether any user, or one given user, is followed.
 */
package org.velreren.basecard.v3.follow.utils;

import org.velreren.basecard.common.service.CardService;

public interface IFollowUtil extends CardService{
    final String TAG = "IFollowUtil";
    public void addFollowedUserToList(String uid);
    public void removeFollowedUserFromList(String uid);

    /**
     *  是否有关注用户
     */
    public boolean hasFollowed();

    /**
     * 是否关注该用户
     */
    public boolean hasFollowed(String uid);

}
