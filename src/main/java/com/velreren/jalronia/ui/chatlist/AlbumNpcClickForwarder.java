package com.velreren.jalronia.ui.chatlist;

import squarebridge.SquareCallbacks;

// Forwards album item clicks to SquareCallbacks
public final class AlbumNpcClickForwarder implements AlbumAdapter.AlbumItemListener {
    final SquareCallbacks callbacks;

    AlbumNpcClickForwarder(SquareCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Clicks are dropped when the forwarder was built with null callbacks.
     */
    @Override
    public void onNpcClick(String npcId) {
        SquareCallbacks localCallbacks = callbacks;
        if(localCallbacks != null){
            localCallbacks.onNpcClick(npcId);
        }
    }
}
