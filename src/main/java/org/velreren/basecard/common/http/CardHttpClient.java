package org.velreren.basecard.common.http;

/**
 * A card http client that reports through ResultCallback (the debug client implements it).
 */
public interface CardHttpClient {
}
