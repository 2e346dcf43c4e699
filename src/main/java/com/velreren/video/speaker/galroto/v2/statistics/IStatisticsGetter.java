/*
 * Lets an object that carries event statistics hand them out as an EventStatistics.
 */
package com.velreren.video.speaker.galroto.v2.statistics;

public interface IStatisticsGetter {
    /**
     * 获取统计信息
     * @return 统计信息
     */
    EventStatistics getStatistics();
}
