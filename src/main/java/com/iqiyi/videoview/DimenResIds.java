/*
 * Keeps nine non-final integer literals, which rise in declaration order from dimenLowerA to
 * dimenLowerI, followed by eight fields copied from the generated R.dimen class.
 */
package com.iqiyi.videoview;

import com.velreren.video.speaker.R;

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

  /**
   * These fields are read from R.dimen when the class first initializes. Because none is final, an
   * assignment anywhere changes the value for every later reader, and none can serve as a switch
   * case label.
   */
  public static int bottomBackgroundHeight = R.dimen.bottom_background_height;
  public static int detection_tips_height = R.dimen.detection_tips_height;
  public static int detection_tips_width = R.dimen.detection_tips_width;
  public static int episodeItemSize = R.dimen.episode_item_size;
  public static int episodePanelWidth = R.dimen.episode_panel_width;
  public static int only_you_avatar_size = R.dimen.only_you_avatar_size;
  public static int panelHorizontalMargin = R.dimen.panel_horizontal_margin;
  public static int topBackgroundHeight = R.dimen.top_background_height;
}
