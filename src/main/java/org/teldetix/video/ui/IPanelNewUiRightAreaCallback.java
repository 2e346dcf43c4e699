/*
 * Defines the message codes 256 through 279 and the single callbackBussiness method through which
 * right-side panel items report actions, with any extra arguments passed as varargs. Fields in an
 * interface are implicitly public static final, so each code is a compile-time constant.
 */
package org.teldetix.video.ui;

public interface IPanelNewUiRightAreaCallback {
  public int WHAT_ON_REQUEST_HIDE_RIGHT_AREA = 256;
  public int WHAT_ON_SHARE = 257;
  public int WHAT_ON_CHANGE_CODE_RATE = 258;
  public int WHAT_ON_CHANGE_AUDIO_TRACK = 259;
  public int WHAT_ON_CHANGE_SUB_TITLE = 260;
  public int WHAT_ON_CHANGE_TA = 261;
  public int WHAT_ON_CHANGE_SPEED = 262;
  public int WHAT_DANMAKU_SHOW_OPEN = 263;
  public int WHAT_DANMAKU_SHOW_CLOSE = 264;
  public int WHAT_SHOW_SECOND_LAND_RIGHT_PANEL = 265;
  public int WHAT_DOWNLOAD_BTN_CLICKED = 266;
  public int WHAT_VR_BTN_CLICKED = 267;
  public int WHAT_CAST_BTN_CLICKED = 268;
  public int WHAT_DANMAKU_BTN_CLICKED = 269;
  public int DO_PLAY = 270;
  public int WHAT_CAST_DIRECT_MSG = 271;
  public int WHAT_PLAYER_SWITCH_AUDIO_AND_VIDEO = 272;
  public int WHAT_PLAYER_CLICK_DOLBY_TIPS = 273;
  public int WHAT_PLAYER_CLICK_DOLBY_VISION_INTRODUCE_START = 274;
  public int WHAT_PLAYER_CLICK_DOLBY_VISION_INTRODUCE_HIDE = 275;
  public int WHAT_PLAYER_CLICK_DOLBY_VISION_START = 276;
  public int WHAT_PLAYER_SWITCH_AUTO_RATE_MODE = 277;
  public int  WHAT_PLAYER_CLICK_SWITCH_PIP_MODE = 278;
  public int  WHAT_PAOPAO_LOGIN = 279;
  /**
   * Receivers branch on what; for example, the audio track item sends WHAT_ON_CHANGE_TA with two
   * extra values.
   */
  public void callbackBussiness(int what, Object... objects);
}
