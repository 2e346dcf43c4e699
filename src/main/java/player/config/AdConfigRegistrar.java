/*
 * Lets an ad observer subscribe; the manager replays current ad settings.
 */
package player.config;

public interface AdConfigRegistrar {

    //*******广告********//
    void registerAdObserver(AdConfigObserver observer);
}
