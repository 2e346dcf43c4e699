package org.velreren.basecore.card.channel;

/**
 * A card receiver of the v2 cards (see the card library's ICardBroadcastReceiver).
 */
public interface ICardBroadcastReceiver extends org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver {
}
