package org.velreren.android.card.v3.impl;

import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.emotion.EmotionUtil;
import org.velreren.basecard.common.http.IQueryCallBack;

/**
 * Emotion images for the cards: the local path of an emotion comes from the feed module.
 */
public class EmotionUtilImpl extends org.velreren.android.card.v3.bizadapter.EmotionUtil implements EmotionUtil {

    @Override
    public void loadEmotionPath(String url, final ResultCallback<String> callback) {
        getEmotion(url, new IQueryCallBack<String>() {
            @Override
            public void onResult(Exception error, String path) {
                if (callback != null) {
                    callback.onResult(error, path);
                }
            }
        });
    }
}
