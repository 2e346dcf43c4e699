/*
 * Merges pingback parameters from a page, card, block and click event into one
 * ImageStatisticsModel. Each with* call goes through updateWith. That method puts the getter's
 * statistics map and its pb_ovr map straight into the model. It also files the parsed pb_str and
 * the pb_map into a high- or low-priority map, chosen by pb_prior. build() applies those two maps
 * last: low-priority entries go in through putAllIfAbsent, then high-priority entries through
 * putAll. All with* calls therefore belong before build(), and every call writes into the same
 * model instance.
 */
package org.velreren.basecard.v3.statistics;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.utils.PingbackStringUtils;
import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;

public class ImageStatisticsModelBuilder {

    /**
     * The one model written by every with* call and returned by build(), so calling build() twice
     * hands back the same object with the priority maps applied again.
     */
    private ImageStatisticsModel mPingbackModel;

    /**
     * Created on the first low-priority merge and sized to that first map; it stays null until
     * then, and build() passes it on even when null.
     */
    private HashMap<String, String> mLowPriorMap;
    private HashMap<String, String> mHighPriorMap;

    public ImageStatisticsModelBuilder() {
        mPingbackModel = new ImageStatisticsModel();
    }


    private boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Reads extro.size(), so extro must be non-null; both callers check with isEmpty first. Later
     * merges into the same priority map overwrite earlier keys: a page pb_map {a=1} followed by a
     * block pb_map {a=2} leaves a=2.
     */
    private void updatePriorMap(Map<String, String> extro, boolean isHighPrior) {
        Map targetPriorMap;
        if (isHighPrior) {
            if (mHighPriorMap == null) {
                mHighPriorMap = new HashMap<String, String>(extro.size());
            }
            targetPriorMap = mHighPriorMap;
        } else {
            if (mLowPriorMap == null) {
                mLowPriorMap = new HashMap<String, String>(extro.size());
            }
            targetPriorMap = mLowPriorMap;
        }
        targetPriorMap.putAll(extro);
    }

    private ImageStatisticsModelBuilder updateWith(IStatisticsGetter.IBaseStatisticsGetter<?> statisticsGetter) {
        BaseStatistics baseStatistics = statisticsGetter.getStatistics();
        Map<String, Object> extraMap = statisticsGetter.getStatisticsMap();
        HashMap<String, String> pb_ovr = null;
        if (baseStatistics != null) {
            pb_ovr = baseStatistics.pb_ovr;

            // Only the exact string "1" picks the high-priority map; null, "0" or any other value
            // files both the pb_str and pb_map entries as low priority.
            boolean prior = "1".equals(baseStatistics.pb_prior);
            Map<String, String> pb_str_map = PingbackStringUtils.parseQueryParams(baseStatistics.pb_str);
            Map<String, String> pb_map = baseStatistics.pb_map;
            // pb_str is merged before pb_map, so for a key present in both, the pb_map value is
            // the one left in the priority map.
            if (!isEmpty(pb_str_map)) {
                updatePriorMap(pb_str_map, prior);
            }
            if (!isEmpty(pb_map)) {
                updatePriorMap(pb_map, prior);
            }
        }
        if (!isEmpty(extraMap)) {

            mPingbackModel.putAll(extraMap);
        }
        // pb_ovr is put after the same getter's statistics map, so for keys the two share it is
        // written last.
        if (!isEmpty(pb_ovr)) {

            mPingbackModel.putAll(pb_ovr);
        }
        return this;
    }

    /**
     * Low-priority entries go in only after every direct put from the with* calls, and
     * high-priority entries go in after them, as the final step before the model is returned.
     */
    public ImageStatisticsModel build() {

        mPingbackModel.putAllIfAbsent(mLowPriorMap);
        mPingbackModel.putAll(mHighPriorMap);
        return mPingbackModel;
    }

    public ImageStatisticsModelBuilder withBlock(IStatisticsGetter.IBlockStatisticsGetter blockStatisticsGetter) {
        return updateWith(blockStatisticsGetter);
    }

    public ImageStatisticsModelBuilder withCard(IStatisticsGetter.ICardStatisticsGetter cardStatisticsGetter) {
        return updateWith(cardStatisticsGetter);
    }

    public ImageStatisticsModelBuilder withEvent(IStatisticsGetter.IEventStatisticsGetter eventStatisticsGetter) {
        return updateWith(eventStatisticsGetter);
    }

    public ImageStatisticsModelBuilder withPage(IStatisticsGetter.IPageStatisticsGetter pageStatisticsGetter) {
        return updateWith(pageStatisticsGetter);
    }
}
