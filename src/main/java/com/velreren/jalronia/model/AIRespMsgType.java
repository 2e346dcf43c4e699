/*
 * Lists the kinds of AI response messages, each pairing a numeric code with a human-readable
 * label. Codes fall into hundreds bands: user actions in the 100s, replies in the 200s, audit
 * failures in the 300s, errors in the 400s and the dialog prompt at 501.
 */
package com.velreren.jalronia.model;

import enums.EnumEntriesFactory;
import enums.EnumList;

public enum AIRespMsgType {
  USER_QUESTION(101, "用户提问"),
  USER_CANCEL_REPLY(102, "用户取消AI"),
  USER_CANCEL_QUESTION(103, "用户取消"),
  AI_REPLY(201, "大模型回复"),
  AUTO_REPLY(202, "自动回复"),
  USER_QUESTION_AUDIT_FAILED(301, "用户提问审核失败"),
  AI_REPLY_AUDIT_FAILED(302, "大模型回复审核失败"),
  INNER_EXCEPTION(400, "服务器内部异常"),
  AI_FAILED(401, "大模型失败"),
  DIALOG(501, "弹窗提示");
  
  private final String comment;
  
  private final int value;
  
  /**
   * Built once from values() when the enum class initializes, and returned unchanged by every
   * getEntries call.
   */
  private static final EnumList<AIRespMsgType> $ENTRIES = EnumEntriesFactory.create(values());
  
  AIRespMsgType(int value, String comment) {
    this.value = value;
    this.comment = comment;
  }
  
  public static EnumList<AIRespMsgType> getEntries() {
    return $ENTRIES;
  }
  
  public final String getComment() {
    return this.comment;
  }
  
  public final int getValue() {
    return this.value;
  }
}
