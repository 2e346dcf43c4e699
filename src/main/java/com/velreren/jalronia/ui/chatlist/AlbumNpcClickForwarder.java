/*
 * Adapts the album adapter's role-click listener to SquareCallbacks, passing each selected NPC id
 * through to onNpcClick unchanged.
 */
package com.velreren.jalronia.ui.chatlist;

import app.square.CharacterSquareAlbumAdapter;
import squarebridge.SquareCallbacks;

// Forwards album item clicks to SquareCallbacks
public final class AlbumNpcClickForwarder implements CharacterSquareAlbumAdapter.AlbumRoleClickListener {
    final SquareCallbacks callbacks;

    AlbumNpcClickForwarder(SquareCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onRoleSelected(String npcId) {
        // Read once into a local; when callbacks is null the click is dropped silently instead of
        // throwing.
        SquareCallbacks localCallbacks = callbacks;
        if(localCallbacks != null){
            localCallbacks.onNpcClick(npcId);
        }
    }
}
