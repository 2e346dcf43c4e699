/*
 * Pairs fixed integer literals under letter names with fields copied from the generated R.drawable
 * class. Every field is a non-final static int, so none is a compile-time constant and each can be
 * reassigned at run time. The literal block runs from drawableLowerA to drawableLowerZ and then
 * drawableUpperA to drawableUpperH. Read in that order, its values strictly rise, so no two
 * literals share a value.
 */
package com.iqiyi.videoview;

import com.velreren.video.speaker.R;

public final class DrawableResIds {
  /**
   * At 2131230894, this is the smallest literal in the class. Every later letter field holds a
   * larger value.
   */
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

  /**
   * drawableLowerZ (2131231852) and drawableUpperA (2131231853) are consecutive values, so the
   * uppercase names continue the ascending run rather than starting a new one.
   */
  public static int drawableLowerZ = 2131231852;

  public static int drawableUpperA = 2131231853;

  public static int drawableUpperB = 2131231882;

  public static int drawableUpperC = 2131231895;

  public static int drawableUpperD = 2131231896;

  public static int drawableUpperE = 2131231897;

  public static int drawableUpperF = 2131231898;

  public static int drawableUpperG = 2131231899;

  /**
   * At 2131231903, drawableUpperH is the last and largest literal. The uppercase letters stop at
   * H, so there are no drawableUpperI to drawableUpperZ fields.
   */
  public static int drawableUpperH = 2131231903;

  /**
   * The R-derived fields are sorted by field name in character-code order. camelCase names such as
   * audioModeDisabled sit apart from snake_case names such as audio_mode_default_icon, and each
   * name mirrors or converts the resource name it reads.
   */
  public static int audioModeDisabled = R.drawable.audio_mode_disabled;
  public static int audioModeEnabled = R.drawable.audio_mode_enabled;
  public static int audioModeIconDisabled = R.drawable.audio_mode_icon_disabled;
  public static int audioModeIconEnabled = R.drawable.audio_mode_icon_enabled;
  public static int audio_mode_default_icon = R.drawable.audio_mode_default_icon;
  public static int audio_mode_next_disabled = R.drawable.audio_mode_next_disabled;
  public static int audio_mode_next_enabled = R.drawable.audio_mode_next_enabled;
  public static int audio_mode_pause = R.drawable.audio_mode_pause;
  public static int audio_mode_play = R.drawable.audio_mode_play;
  public static int audio_mode_previous_disabled = R.drawable.audio_mode_previous_disabled;
  public static int audio_mode_previous_enabled = R.drawable.audio_mode_previous_enabled;
  public static int bottomBackground = R.drawable.bottom_background;
  public static int cid15Icon = R.drawable.cid15_icon;
  public static int cid17Icon = R.drawable.cid17_icon;
  public static int commonIcon = R.drawable.common_icon;
  public static int defaultIcon = R.drawable.default_icon;
  public static int dolbyDefault = R.drawable.dolby_default;
  public static int dolbyLoading = R.drawable.dolby_loading;
  public static int dolbyVision = R.drawable.dolby_vision;
  public static int dolbyVisionDone = R.drawable.dolby_vision_done;
  public static int dolbyVisionUp = R.drawable.dolby_vision_up;
  public static int exclusivePlayIcon = R.drawable.exclusive_play_icon;
  public static int handPauseIcon = R.drawable.hand_pause_icon;
  public static int handPlayIcon = R.drawable.hand_play_icon;
  public static int panelBackground = R.drawable.panel_background;
  public static int panelBackgroundType30 = R.drawable.panel_background_type30;
  /**
   * play_pause_paused and play_pause_playing are separate drawables from portraitMiddlePause and
   * portraitMiddlePlay below. Each reads its own R.drawable entry.
   */
  public static int play_pause_paused = R.drawable.play_pause_paused;
  public static int play_pause_playing = R.drawable.play_pause_playing;
  public static int portraitMiddlePause = R.drawable.portrait_middle_pause;
  public static int portraitMiddlePlay = R.drawable.portrait_middle_play;
  public static int qiyiProIcon = R.drawable.qiyi_pro_icon;
  public static int rateIntroduceButtonNormal = R.drawable.rate_introduce_button_normal;
  public static int rateIntroduceButtonUsed = R.drawable.rate_introduce_button_used;
  public static int rateIntroduceDefaultBg = R.drawable.rate_introduce_default_bg;
  public static int tabSelectedBackground = R.drawable.tab_selected_background;
  /**
   * IdResIds also declares a topBackground field, but that one reads R.id.top_background. The two
   * share a name but come from different R classes, so one cannot be used where the other is
   * expected.
   */
  public static int topBackground = R.drawable.top_background;
}
