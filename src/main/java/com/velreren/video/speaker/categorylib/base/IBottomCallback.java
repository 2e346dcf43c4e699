/*
 * Callback that reports whether a bottom element was added.
 */
package com.velreren.video.speaker.categorylib.base;

interface IBottomCallback {
    void onBottomAdded(boolean added);
}
