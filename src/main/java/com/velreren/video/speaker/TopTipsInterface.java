/*
 * A listener with one callback, onKey, taking no arguments.
 */
package com.velreren.video.speaker;

public interface TopTipsInterface {
    void onKey();

}
