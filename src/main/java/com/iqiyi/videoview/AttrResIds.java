/*
 * Keeps three non-final integer literals, which rise in declaration order, and two fields copied
 * from the generated R.anim class rather than R.attr.
 */
package com.iqiyi.videoview;

import com.velreren.video.speaker.R;

public final class AttrResIds {
  public static int attrLowerA = 2130771992;

  public static int attrLowerB = 2130771993;

  public static int attrLowerC = 2130772026;

  public static int audio_panel_hide = R.anim.audio_panel_hide;
  public static int audio_panel_show = R.anim.audio_panel_show;
}
