package playback.duration;

/**
 * Hook through which a business adds its own fields to the play statistics. The player keeps it
 * and hands it on, but calls nothing on it.
 */
public interface StatisticsBizInjector {
}
