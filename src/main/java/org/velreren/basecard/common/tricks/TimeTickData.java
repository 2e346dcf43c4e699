package org.velreren.basecard.common.tricks;

/**
 * The data a TimeTick hands its listener on each tick.
 */
public interface TimeTickData {
}
