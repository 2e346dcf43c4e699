package com.iqiyi.videoview;

/**
 * Layout resource ids in public static fields that are not final. They are not compile-time
 * constants, so they cannot be used as switch case labels, and any reassignment affects every
 * later inflation that reads them.
 */
public final class LayoutResIds {
  public static int layoutLowerA = 2131492899;

  public static int layoutLowerA0 = 2131493344;

  public static int layoutLowerB = 2131492900;

  public static int layoutLowerB0 = 2131493345;

  public static int layoutLowerC = 2131492901;

  public static int layoutLowerC0 = 2131493346;

  public static int layoutLowerD = 2131492989;

  public static int layoutLowerD0 = 2131493347;

  public static int layoutLowerE = 2131493009;

  public static int layoutLowerE0 = 2131493350;

  public static int layoutLowerF = 2131493107;

  public static int layoutLowerF0 = 2131493352;

  public static int layoutLowerG = 2131493265;

  public static int layoutLowerG0 = 2131493353;

  public static int layoutLowerH = 2131493266;

  public static int layoutLowerH0 = 2131493354;

  public static int layoutLowerI = 2131493268;

  public static int layoutLowerI0 = 2131493355;

  public static int layoutLowerJ = 2131493269;

  public static int layoutLowerJ0 = 2131493356;

  public static int layoutLowerK = 2131493270;

  public static int layoutLowerK0 = 2131493357;

  public static int layoutLowerL = 2131493271;

  public static int layoutLowerL0 = 2131493358;

  public static int layoutLowerM = 2131493272;

  public static int layoutLowerM0 = 2131493359;

  public static int layoutLowerN = 2131493273;

  public static int layoutLowerN0 = 2131493360;

  public static int layoutLowerO = 2131493274;

  public static int layoutLowerO0 = 2131493361;

  public static int layoutLowerP = 2131493275;

  public static int layoutLowerP0 = 2131493364;

  public static int layoutLowerQ = 2131493276;

  public static int layoutLowerQ0 = 2131493447;

  public static int layoutLowerR = 2131493277;

  public static int layoutLowerR0 = 2131493561;

  public static int layoutLowerS = 2131493278;

  public static int layoutLowerS0 = 2131493662;

  public static int layoutLowerT = 2131493280;

  public static int layoutLowerT0 = 2131493663;

  public static int layoutLowerU = 2131493282;

  public static int layoutLowerU0 = 2131493664;

  public static int layoutLowerV = 2131493283;

  public static int layoutLowerV0 = 2131493665;

  public static int layoutLowerW = 2131493286;

  public static int layoutLowerW0 = 2131493666;

  public static int layoutLowerX = 2131493287;

  public static int layoutLowerY = 2131493288;

  public static int layoutLowerZ = 2131493289;

  public static int layoutUpperA = 2131493290;

  public static int layoutUpperB = 2131493291;

  public static int layoutUpperC = 2131493293;

  public static int layoutUpperD = 2131493296;

  public static int layoutUpperE = 2131493298;

  public static int layoutUpperF = 2131493305;

  public static int layoutUpperG = 2131493306;

  public static int layoutUpperH = 2131493307;

  public static int layoutUpperI = 2131493308;

  public static int layoutUpperJ = 2131493313;

  public static int layoutUpperK = 2131493314;

  public static int layoutUpperL = 2131493315;

  public static int layoutUpperM = 2131493322;

  public static int layoutUpperN = 2131493328;

  public static int layoutUpperO = 2131493329;

  public static int layoutUpperP = 2131493330;

  public static int layoutUpperQ = 2131493331;

  public static int layoutUpperR = 2131493332;

  public static int layoutUpperS = 2131493333;

  public static int layoutUpperT = 2131493334;

  public static int layoutUpperU = 2131493335;

  public static int layoutUpperV = 2131493336;

  public static int layoutUpperW = 2131493338;

  public static int layoutUpperX = 2131493340;

  public static int layoutUpperY = 2131493342;

  public static int layoutUpperZ = 2131493343;
}
