/*
 * Gives rank code a single query for the current channel id.
 */
package com.velreren.video.speaker.rank;

public interface IRankInterface {

    int getCurrentChannelId();
}
