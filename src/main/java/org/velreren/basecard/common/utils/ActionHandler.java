package org.velreren.basecard.common.utils;

/**
 * Answers a request of the card library that only the app can answer (e.g. a pingback value),
 * registered under an action name.
 */
public interface ActionHandler {

    <T> T handle(Object key, Class<T> resultType);
}
