/*
 * Single callback with no arguments and no return value, called as onClose.
 */
package com.velreren.video.speaker.galroto.max;

public interface IOnMaxCloseListener {
    void onClose();
}
