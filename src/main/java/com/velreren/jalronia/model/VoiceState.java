/*
 * Playback states for voice (idle, loading, playing and failed), coded 1 to 4, with getValue
 * giving the code and getEntries listing all four.
 */
package com.velreren.jalronia.model;

import enums.EnumEntriesFactory;
import enums.EnumList;

public enum VoiceState {
  IDLE(1),
  LOADING(2),
  PLAYING(3),
  FAILED(4);
  
  private final int value;
  
  private static final EnumList<VoiceState> $ENTRIES = EnumEntriesFactory.create(values());
  
  VoiceState(int value) {
    this.value = value;
  }
  
  public static EnumList<VoiceState> getEntries() {
    return $ENTRIES;
  }
  
  public final int getValue() {
    return this.value;
  }
}
