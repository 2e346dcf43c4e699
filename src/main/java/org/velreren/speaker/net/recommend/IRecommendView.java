/*
 * Receives a recommendation page once the presenter has accepted it as valid.
 */
package org.velreren.speaker.net.recommend;

import org.velreren.speaker.net.recommend.bean.RecommendPage;

public interface IRecommendView {
    void onDataChanged(RecommendPage page);
}
