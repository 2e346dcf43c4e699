package org.velreren.basecard.common.init;

/**
 * The initialization state the card library shares process-wide (see CardHome).
 */
public class Initializer {
}
