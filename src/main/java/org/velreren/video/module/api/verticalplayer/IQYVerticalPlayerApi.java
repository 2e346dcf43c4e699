package org.velreren.video.module.api.verticalplayer;

/**
 * The vertical player module as v2 callers look it up.
 */
public interface IQYVerticalPlayerApi {
}
