package com.iqiyi.video.qyplayersdk.player.listener;

import android.graphics.Bitmap;

/**
 * Receives the picture captured from the playing video.
 */
public interface ICapturePictureListener {
    void onCapturePicture(Bitmap bitmap);
}
