/*
 * Names app-wide events, each with an explicit integer code from 0 to 8. Because the codes are
 * given explicitly, they stay the same if the constants are reordered, and getEntries returns the
 * fixed list of all nine.
 */
package com.velreren.jalronia.model;

import enums.EnumEntriesFactory;
import enums.EnumList;

public enum EventType {
  CHANGE_BG_DONE(0),
  FINISH_APP(1),
  FORCE_DISCONNECT(2),
  LOGIN_SUCCESS(3),
  SEND_RESTART_MSG(4),
  EXIT_SHARE_TO_CHAT(5),
  CLEAR_SHARE_MSG(6),
  ASK_AUDIO_PERMISSION(7),
  START_AUDIO_RECORD(8);
  
  private final int value;
  
  private static final EnumList<EventType> $ENTRIES = EnumEntriesFactory.create(values());
  
  EventType(int value) {
    this.value = value;
  }
  
  public static EnumList<EventType> getEntries() {
    return $ENTRIES;
  }
  
  public final int getValue() {
    return this.value;
  }
}
