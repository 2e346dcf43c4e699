/*
 * Three selection states for sharing, each carrying an integer code from 1 to 3, exposed through
 * getValue and listed in declaration order by getEntries.
 */
package com.velreren.jalronia.model;

import enums.EnumEntriesFactory;
import enums.EnumList;

public enum ChooseShareState {
  SELECT(1),
  UNSELECT(2),
  CANNOT_SELECT(3);
  
  private final int value;
  
  private static final EnumList<ChooseShareState> $ENTRIES = EnumEntriesFactory.create(values());
  
  ChooseShareState(int value) {
    this.value = value;
  }
  
  public static EnumList<ChooseShareState> getEntries() {
    return $ENTRIES;
  }
  
  public final int getValue() {
    return this.value;
  }
}
