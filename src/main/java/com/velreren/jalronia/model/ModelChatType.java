/*
 * Kinds of chat message content, each with an integer code and a human-readable label. Codes 1 to
 * 14 cover content formats, while guide, card list and notification sit apart at 1001, 2001 and
 * 100001.
 */
package com.velreren.jalronia.model;

import enums.EnumEntriesFactory;
import enums.EnumList;

public enum ModelChatType {
  TEXT(1, "文本"),
  PEOPLE(2, "人物"),
  VIDEO(3, "单视频"),
  MULTI_VIDEOS(4, "多视频"),
  PIC(5, "单图"),
  MULTI_PICS(6, "多图"),
  ALBUM(7, "单专辑"),
  MULTI_ALBUM(8, "多专辑"),
  COLLECTION(9, "播单"),
  RANKING_LIST(10, "排行榜"),
  GAME(11, "副本游戏"),
  AUDIO(12, "音频"),
  ASIDETEXT(13, "带旁白的文本"),
  ASIDEAUDIO(14, "带旁白的语音"),
  GUIDE(1001, "首次引导"),
  CARD_LIST(2001, "组合列表"),
  NOTIFICATION(100001, "公告");
  
  private final String comment;
  
  private final int value;
  
  /**
   * A single list instance is built during class initialization and shared across all getEntries
   * calls.
   */
  private static final EnumList<ModelChatType> $ENTRIES = EnumEntriesFactory.create(values());
  
  ModelChatType(int value, String comment) {
    this.value = value;
    this.comment = comment;
  }
  
  public static EnumList<ModelChatType> getEntries() {
    return $ENTRIES;
  }
  
  public final String getComment() {
    return this.comment;
  }
  
  public final int getValue() {
    return this.value;
  }
}
