package com.iqiyi.videoview;

/**
 * Mutable static ids, not compile-time constants.
 */
public final class ColorResIds {
  public static int colorLowerA = 2131100104;

  public static int colorLowerB = 2131100150;

  public static int colorLowerC = 2131100151;

  public static int colorLowerD = 2131101802;
}
