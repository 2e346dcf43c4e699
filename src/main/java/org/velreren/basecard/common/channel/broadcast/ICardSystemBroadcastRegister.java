package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;

/**
 * Names the system broadcasts a card view wants.
 */
public interface ICardSystemBroadcastRegister {

    IntentFilter[] createSystemBroadcastFilters();
}
