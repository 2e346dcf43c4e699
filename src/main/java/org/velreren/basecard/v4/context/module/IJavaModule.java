package org.velreren.basecard.v4.context.module;

/**
 * A Java module that card JavaScript may call through the js interface, whatever its package.
 */
public interface IJavaModule {
}
