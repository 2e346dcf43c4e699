package com.iqiyi.videoview;

/**
 * Mutable static ids. Any reassignment changes every later lookup that reads them.
 */
public final class DimenResIds {
  public static int dimenLowerA = 2131166393;

  public static int dimenLowerB = 2131166667;

  public static int dimenLowerC = 2131166802;

  public static int dimenLowerD = 2131166914;

  public static int dimenLowerE = 2131166925;

  public static int dimenLowerF = 2131166926;

  public static int dimenLowerG = 2131166944;

  public static int dimenLowerH = 2131166977;

  public static int dimenLowerI = 2131167016;
}
