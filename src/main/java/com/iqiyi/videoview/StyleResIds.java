package com.iqiyi.videoview;

/**
 * Mutable static style ids, not compile-time constants.
 */
public final class StyleResIds {
  public static int styleLowerA = 2131886104;

  public static int styleLowerB = 2131886105;

  public static int styleLowerC = 2131887401;

  public static int styleLowerD = 2131887420;

  public static int styleLowerE = 2131887421;

  public static int styleLowerF = 2131887422;
}
