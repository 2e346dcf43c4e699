package org.velreren.basecard.common.config;

/**
 * A named configuration of the card library, kept by CardContext under its name.
 */
public interface CardConfig2 {

    String name();
}
