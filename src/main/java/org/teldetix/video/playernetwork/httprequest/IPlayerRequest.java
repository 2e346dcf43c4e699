package org.teldetix.video.playernetwork.httprequest;

/**
 * Marks a class that sends player requests (for example the card subscribe helpers). It asks
 * nothing of the class.
 */
public interface IPlayerRequest {
}
