/*
 * Contract for an owner-scoped helper that registers subscribers on CardEventBusManager and
 * removes them one at a time or all at once.
 */
package org.velreren.basecard.v3.eventbus;

public interface ICardEventBusRegister {
    CardEventBusManager getEventBus();

    void register(Object subscriber);

    void unRegister(Object subscriber);

    void unregisterAll();
}
