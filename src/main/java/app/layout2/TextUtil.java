/*
 * Lenient float parsing from arbitrary objects, plus an empty-text check.
 */
package app.layout2;

import android.text.TextUtils;

public class TextUtil {


  public static float toFloat(Object obj) {
    float value;
    try {
      // Null becomes the string "null", which fails to parse, so toFloat(null) returns 0 and
      // toFloatOrDefault(null, d) returns d.
      value = Float.parseFloat(String.valueOf(obj));
    } catch (NumberFormatException e) {
      value = 0.0f;
    }
    return value;
  }

  public static float toFloatOrDefault(Object obj, float theDefault) {
    float value;
    try {
      value = Float.parseFloat(String.valueOf(obj));
    } catch (NumberFormatException e) {
      value = theDefault;
    }
    return value;
  }

  public static boolean isTextEmpty(CharSequence charSequence) {
    return TextUtils.isEmpty(charSequence);
  }
}
