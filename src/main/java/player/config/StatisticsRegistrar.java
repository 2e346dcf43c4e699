/*
 * Subscribes a statistics observer, which gets its section and the full config.
 */
package player.config;

public interface StatisticsRegistrar {

    //***********播放统计***********//
    void registerStatisticsObserver(StatisticsObserver observer);
}
