package com.iqiyi.video.adview.view.img;

/** Told how loading an ad image went: its info, or an error code. */
public interface ImageAdListener {
    void onSuccess(AdImageInfo info);

    void onError(int errorCode);
}
