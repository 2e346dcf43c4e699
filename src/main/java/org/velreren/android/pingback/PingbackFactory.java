package org.velreren.android.pingback;

/**
 * Pingback factory.
 */
public interface PingbackFactory<T extends BasePingback> {

    /**
     * Create an instance of {@link BasePingback}
     *
     * @param pbtype pingback type
     * @return {@link BasePingback} instance
     */
    T create(String pbtype);

    /**
     * Initialization hook of the factory, separate from create.
     */
    void initialize();
}
