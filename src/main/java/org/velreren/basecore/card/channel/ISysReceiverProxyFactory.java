package org.velreren.basecore.card.channel;

/**
 * The receiver proxy factory of the v2 cards (see the card library's ISysReceiverProxyFactory).
 */
public interface ISysReceiverProxyFactory extends org.velreren.basecard.common.channel.broadcast.ISysReceiverProxyFactory {
}
