/*
 * Holds an error code and message parsed from "code" or "code|message" text; an empty message part
 * leaves the "Unknow" default.
 */
package app.player2;

import android.text.TextUtils;

public class ErrorCodeMessage {
  private int code;
  private String message = "Unknow";

  private ErrorCodeMessage(int code, String message) {
    this.code = code;
    if (!TextUtils.isEmpty(message)) {
      this.message = message;
    }
  }

  /**
   * Returns null for empty input or a non-numeric code part. For example "404|Not found" gives 404
   * and "Not found", "12|" gives 12 and "Unknow", and "x|y" gives null. Only the first "|" splits,
   * so "1|a|b" keeps "a|b" as the message.
   */
  public static ErrorCodeMessage parse(String message) {
    if (TextUtils.isEmpty(message)) {
      return null;
    }
    ErrorCodeMessage mesG = null;
    int index = message.indexOf("|");
    try {
      if (index < 0) {
        int codeVal = Integer.parseInt(message);
        mesG = new ErrorCodeMessage(codeVal, "");
      } else {
        int codeVal = Integer.parseInt(message.substring(0, index));
        mesG = new ErrorCodeMessage(codeVal, message.substring(index + 1));
      }
    } catch (NumberFormatException e) {

    }
    return mesG;
  }

  public String getMessage() {
    return message;
  }

  public int getCode() {
    return code;
  }

}
