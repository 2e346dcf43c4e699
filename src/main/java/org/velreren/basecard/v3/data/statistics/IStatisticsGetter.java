package org.velreren.basecard.v3.data.statistics;

import java.util.Map;

/**
 * Access to the typed statistics of a page, card, block or event, and to the raw statistics map
 * they were converted from (which keeps the extra keys).
 */
public interface IStatisticsGetter {

    interface IBaseStatisticsGetter<T extends BaseStatistics> {

        T getStatistics();

        /**
         * The raw statistics map; null by default.
         */
        default Map<String, Object> getStatisticsMap() {
            return null;
        }
    }

    interface IPageStatisticsGetter extends IBaseStatisticsGetter<PageStatistics> {
    }

    interface ICardStatisticsGetter extends IBaseStatisticsGetter<CardStatistics> {
    }

    interface IBlockStatisticsGetter extends IBaseStatisticsGetter<BlockStatistics> {
    }

    interface IEventStatisticsGetter extends IBaseStatisticsGetter<EventStatistics> {
    }
}
