package com.iqiyi.videoview;

/**
 * String resource ids in public static fields that are not final. They are read at run time, so
 * they cannot be switch case labels, and any reassignment changes every later lookup.
 */
public final class StringResIds {
  public static int stringLowerA = 2131820653;

  public static int stringLowerA0 = 2131821805;

  public static int stringLowerB = 2131820659;

  public static int stringLowerB0 = 2131821809;

  public static int stringLowerC = 2131820660;

  public static int stringLowerC0 = 2131821810;

  public static int stringLowerD = 2131820661;

  public static int stringLowerD0 = 2131821811;

  public static int stringLowerE = 2131821411;

  public static int stringLowerE0 = 2131822351;

  public static int stringLowerF = 2131821415;

  public static int stringLowerF0 = 2131822352;

  public static int stringLowerG = 2131821420;

  public static int stringLowerG0 = 2131822376;

  public static int stringLowerH = 2131821421;

  public static int stringLowerH0 = 2131822391;

  public static int stringLowerI = 2131821436;

  public static int stringLowerI0 = 2131822392;

  public static int stringLowerJ = 2131821438;

  public static int stringLowerJ0 = 2131822393;

  public static int stringLowerK = 2131821462;

  public static int stringLowerK0 = 2131822422;

  public static int stringLowerL = 2131821483;

  public static int stringLowerL0 = 2131822425;

  public static int stringLowerM = 2131821484;

  public static int stringLowerN = 2131821486;

  public static int stringLowerO = 2131821487;

  public static int stringLowerP = 2131821494;

  public static int stringLowerQ = 2131821495;

  public static int stringLowerR = 2131821496;

  public static int stringLowerS = 2131821504;

  public static int stringLowerT = 2131821505;

  public static int stringLowerU = 2131821531;

  public static int stringLowerV = 2131821561;

  public static int stringLowerW = 2131821562;

  public static int stringLowerX = 2131821596;

  public static int stringLowerY = 2131821597;

  public static int stringLowerZ = 2131821599;

  public static int stringUpperA = 2131821600;

  public static int stringUpperB = 2131821601;

  public static int stringUpperC = 2131821602;

  public static int stringUpperD = 2131821610;

  public static int stringUpperE = 2131821618;

  public static int stringUpperF = 2131821662;

  public static int stringUpperG = 2131821663;

  public static int stringUpperH = 2131821665;

  public static int stringUpperI = 2131821666;

  public static int stringUpperJ = 2131821667;

  public static int stringUpperK = 2131821769;

  public static int stringUpperL = 2131821770;

  public static int stringUpperM = 2131821771;

  public static int stringUpperN = 2131821772;

  public static int stringUpperO = 2131821773;

  public static int stringUpperP = 2131821783;

  public static int stringUpperQ = 2131821784;

  public static int stringUpperR = 2131821785;

  public static int stringUpperS = 2131821797;

  public static int stringUpperT = 2131821798;

  public static int stringUpperU = 2131821799;

  public static int stringUpperV = 2131821800;

  public static int stringUpperW = 2131821801;

  public static int stringUpperX = 2131821802;

  public static int stringUpperY = 2131821803;

  public static int stringUpperZ = 2131821804;
}
