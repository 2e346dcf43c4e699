package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Names the broadcasts a card view wants: system, in-app (local), and in-app ones bound to a key
 * object (free).
 */
public interface ICardBroadcastRegister extends ICardSystemBroadcastRegister {

    IntentFilter[] createLocalBroadcastFilters();

    List<Pair<Object, IntentFilter[]>> createFreeBroadcastFilters();
}
