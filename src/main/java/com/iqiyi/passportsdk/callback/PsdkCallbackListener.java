package com.iqiyi.passportsdk.callback;

import android.graphics.Bitmap;

/**
 * Callbacks the host gives answers through.
 */
public class PsdkCallbackListener {

    /** The answer to an image request: the bitmap of the url, or an error code. */
    public abstract static class ImageListener {
        public abstract void onSuccessResponse(Bitmap bitmap, String url);

        public void onErrorResponse(int errorCode) {
        }
    }
}
