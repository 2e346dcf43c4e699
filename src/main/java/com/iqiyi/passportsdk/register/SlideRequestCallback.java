package com.iqiyi.passportsdk.register;

/**
 * A RequestCallback for requests the server may first want a slide check for.
 */
public interface SlideRequestCallback extends RequestCallback {
    void onSlideVerification();
}
