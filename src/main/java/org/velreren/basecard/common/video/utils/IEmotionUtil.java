package org.velreren.basecard.common.video.utils;

import org.velreren.basecard.common.http.IQueryCallBack;

/**
 * Looks up an emotion (emoji) image by its name.
 */
public interface IEmotionUtil {

    void getEmotion(String name, IQueryCallBack<String> callBack);
}
