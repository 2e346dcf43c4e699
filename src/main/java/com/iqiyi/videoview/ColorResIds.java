/*
 * Keeps four integer literals, which rise in declaration order, and four fields copied from
 * R.color. The copies follow whatever R holds when the class initializes, while the literals stay
 * fixed.
 */
package com.iqiyi.videoview;

import com.velreren.video.speaker.R;

public final class ColorResIds {
  public static int colorLowerA = 2131100104;

  public static int colorLowerB = 2131100150;

  public static int colorLowerC = 2131100151;

  public static int colorLowerD = 2131101802;

  public static int episodeTitleNormal = R.color.episode_title_normal;
  public static int languageHighlight = R.color.language_highlight;
  public static int rateIntroduceTextNormal = R.color.rate_introduce_text_normal;
  public static int rateIntroduceTextUsed = R.color.rate_introduce_text_used;
}
