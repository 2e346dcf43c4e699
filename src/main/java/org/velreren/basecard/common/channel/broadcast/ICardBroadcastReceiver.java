package org.velreren.basecard.common.channel.broadcast;

import android.content.Intent;

/**
 * Receives the broadcasts a card registered for through CardBroadcastManager.
 */
public interface ICardBroadcastReceiver {

    void onReceive(String action, Intent intent);
}
