/*
 * Contract for recording tagged player events and reading back the millisecond costs derived from
 * them, kept by name in the map getCosts returns. It also covers string extras, an event list, a
 * text report and a reset.
 */
package app.player.stats;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface PlayerEventRecorder {
    public void endEvent(String event);

    public ConcurrentHashMap<String, Long> getCosts();

    public boolean hasEvent(String event);

    public void beginEvent(String event);

    public long getSecondLoadingCost();

    public void addEvent(PlayerEvent event);

    public ConcurrentHashMap<String, String> getExtras();

    public List<PlayerEvent> getEventList();

    public long getTotalPlayCost();

    public void putExtra(String key, String value);

    public void recordEvent(PlayerEvent event);

    public void checkPauseBeforePlaying();

    public void log(String event);

    public long getPlaySdkCost();

    public String getReport();

    public ConcurrentHashMap<String, PlayerEvent> getEventMap();

    public long getSecondLoadingEndCost();

    public void computeAllCosts();

    public long getRemoveLoadingCost();

    public void reset();
}
