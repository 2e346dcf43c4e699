package org.velreren.basecard.common.video.utils;

/**
 * The signed-in user as the cards see it.
 */
public interface IUserUtil {

    String getUserId();
}
