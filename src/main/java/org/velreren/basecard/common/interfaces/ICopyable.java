package org.velreren.basecard.common.interfaces;

import org.velreren.basecard.common.cache.Copyable;

/**
 * A view that can make a fresh copy of itself.
 */
public interface ICopyable extends Copyable<Object> {
}
