/*
 * Contract for fetching the recommendation page asynchronously and handing it to an ICallback.
 */
package org.velreren.speaker.net.recommend;

import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.recommend.bean.RecommendPage;

public interface IRecommendInteractor {
    void requestRecommendPage(ICallback<RecommendPage> callback);
}
