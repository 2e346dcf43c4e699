/*
 * Adapts the recommend adapter's listener to SquareCallbacks, passing NPC clicks and voice play or
 * stop changes through with their arguments unchanged.
 */
package com.velreren.jalronia.ui.chatlist;

import com.velreren.jalronia.model.SquareRecommendVoiceData;

import squarebridge.SquareCallbacks;

// Forwards recommend item clicks and voice changes to SquareCallbacks
public final class RecommendNpcClickForwarder implements RecommendAdapter.RecommendItemListener {
  final SquareCallbacks callbacks;

  RecommendNpcClickForwarder(SquareCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  public void onNpcClick(String npcId) {
    // The constructor accepts null; a null callbacks turns both forwards into no-ops rather than
    // throwing.
    SquareCallbacks localCallbacks = callbacks;
    if (localCallbacks != null) {
      localCallbacks.onNpcClick(npcId);
    }
  }

  @Override
  public void onVoiceChanged(SquareRecommendVoiceData voiceInfo, boolean isPlay) {
    SquareCallbacks localCallbacks = callbacks;
    if (localCallbacks != null) {
      localCallbacks.onVoiceChanged(voiceInfo, isPlay);
    }
  }
}
