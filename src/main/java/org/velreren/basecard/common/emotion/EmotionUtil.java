package org.velreren.basecard.common.emotion;

import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.video.utils.IEmotionUtil;

/**
 * Looks up emotion (emoji) images: their url, or the local path of the loaded image.
 */
public interface EmotionUtil extends IEmotionUtil {

    void loadEmotionPath(String url, ResultCallback<String> callback);
}
