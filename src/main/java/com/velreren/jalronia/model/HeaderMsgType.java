/*
 * Message header kinds for chat, ping and disconnect, explicitly coded 0 to 2; getValue returns
 * the code and getEntries lists all three.
 */
package com.velreren.jalronia.model;

import enums.EnumEntriesFactory;
import enums.EnumList;

public enum HeaderMsgType {
  CHAT(0),
  PING(1),
  DISCONNECT(2);
  
  private final int value;
  
  private static final EnumList<HeaderMsgType> $ENTRIES = EnumEntriesFactory.create(values());
  
  HeaderMsgType(int value) {
    this.value = value;
  }
  
  public static EnumList<HeaderMsgType> getEntries() {
    return $ENTRIES;
  }
  
  public final int getValue() {
    return this.value;
  }
}
