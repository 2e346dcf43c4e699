package org.velreren.basecard.v3.init.config;

/**
 * Says whether the card framework runs in debug mode.
 */
public interface IDebugChecker {

    boolean isDebug();
}
