package org.velreren.basecard.v3.helper;

/**
 * The old helper accessors of the card framework, kept in the card helper type; none is left.
 */
public interface DeprecatedHelper {
}
