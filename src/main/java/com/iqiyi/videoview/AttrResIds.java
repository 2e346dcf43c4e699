package com.iqiyi.videoview;

/**
 * Public static fields that are not final, so they are not compile-time constants and cannot serve
 * as switch case labels.
 */
public final class AttrResIds {
  public static int attrLowerA = 2130771992;

  public static int attrLowerB = 2130771993;

  public static int attrLowerC = 2130772026;
}
