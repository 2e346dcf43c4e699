package org.velreren.speaker.init;

import android.content.Context;

/**
 * Made once the card framework is up in the host process: it holds the application context for
 * the card adapters; nothing in the tree shows more that it sets up.
 */
public class CardAdapterHelper {

    private final Context mContext;

    public CardAdapterHelper(Context context) {
        mContext = context.getApplicationContext();
    }
}
