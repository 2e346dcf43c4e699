package org.velreren.basecard.common.service;

/**
 * A service registered in a card context under a key.
 */
public interface CardService {
}
