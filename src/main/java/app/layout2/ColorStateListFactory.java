/*
 * Builds color state lists from up to four colors, returning null when every color is 0.
 */
package app.layout2;

import android.content.res.ColorStateList;

public class ColorStateListFactory {
  public static ColorStateList createStateList(int defaultColor, int pressedColor, int disabledColor) {
    return createUniformStateList(defaultColor, pressedColor, disabledColor);
  }

  /**
   * The third color fills both the selected and activated slots, so createStateList's
   * disabledColor lands in both.
   */
  private static ColorStateList createUniformStateList(int normalColor, int pressedColor, int highlightColor) {
    return createColorStateList(normalColor, pressedColor, highlightColor, highlightColor);
  }

  public static ColorStateList createColorStateList(int defaultColor, int pressedColor, int selectedColor, int activatedColor) {
    if (defaultColor == 0 && pressedColor == 0 && selectedColor == 0 && activatedColor == 0) {
      return null;
    }
    int[] colors = new int[]{pressedColor, selectedColor, activatedColor, defaultColor, defaultColor};
    // Each state set pairs by position with colors; the first matching set wins, and the final
    // empty set matches any state, so defaultColor is the fallback.
    int[][] states = new int[][]{new int[]{16842919, 16842910}, new int[]{16842913, 16842910}, new int[]{16842912, 16842910}, new int[]{16842910}, new int[0]};
    return new ColorStateList(states, colors);
  }
}
