package org.velreren.basecore.card.model.statistics;

/**
 * Lets callers read an item's event tracking data without knowing the item's type.
 */
public interface IStatisticsGetter {
    /**
     * 获取统计信息
     * @return 统计信息
     */
    EventStatistics getStatistics();
}
