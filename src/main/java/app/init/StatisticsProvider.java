/*
 * Contract for an object that supplies one statistics value of type V.
 */
package app.init;

public interface StatisticsProvider<V> {
    V getStatisticsValue();
}
