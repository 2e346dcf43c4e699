package com.iqiyi.videoview;

/**
 * Drawable resource ids held in public static fields that are not final. They are read at run time
 * rather than inlined, so they cannot be switch case labels, and a reassignment affects every
 * later read.
 */
public final class DrawableResIds {
  public static int drawableLowerA = 2131230894;

  public static int drawableLowerB = 2131230895;

  public static int drawableLowerC = 2131230898;

  public static int drawableLowerD = 2131231138;

  public static int drawableLowerE = 2131231645;

  public static int drawableLowerF = 2131231647;

  public static int drawableLowerG = 2131231648;

  public static int drawableLowerH = 2131231649;

  public static int drawableLowerI = 2131231650;

  public static int drawableLowerJ = 2131231651;

  public static int drawableLowerK = 2131231652;

  public static int drawableLowerL = 2131231660;

  public static int drawableLowerM = 2131231744;

  public static int drawableLowerN = 2131231745;

  public static int drawableLowerO = 2131231747;

  public static int drawableLowerP = 2131231748;

  public static int drawableLowerQ = 2131231750;

  public static int drawableLowerR = 2131231757;

  public static int drawableLowerS = 2131231758;

  public static int drawableLowerT = 2131231759;

  public static int drawableLowerU = 2131231760;

  public static int drawableLowerV = 2131231761;

  public static int drawableLowerW = 2131231808;

  public static int drawableLowerX = 2131231825;

  public static int drawableLowerY = 2131231851;

  public static int drawableLowerZ = 2131231852;

  public static int drawableUpperA = 2131231853;

  public static int drawableUpperB = 2131231882;

  public static int drawableUpperC = 2131231895;

  public static int drawableUpperD = 2131231896;

  public static int drawableUpperE = 2131231897;

  public static int drawableUpperF = 2131231898;

  public static int drawableUpperG = 2131231899;

  public static int drawableUpperH = 2131231903;
}
