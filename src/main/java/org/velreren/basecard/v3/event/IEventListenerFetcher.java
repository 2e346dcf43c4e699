package org.velreren.basecard.v3.event;

/**
 * Supplies the event listeners of a page adapter; kept by the adapter for its pages.
 */
public interface IEventListenerFetcher {
}
