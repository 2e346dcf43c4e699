/*
 * Holds non-final static int fields for layouts. Fixed literals under letter names are followed by
 * copies of values from the generated R.layout class. The literals are declared in pairs
 * (layoutLowerA, then layoutLowerA0), but their values rise first through the unsuffixed lowercase
 * and uppercase names and then through the suffix-0 names, so no two literals are equal. The
 * R-derived fields follow R at class initialization, while the literals keep their values whatever
 * R holds.
 */
package com.iqiyi.videoview;

import com.velreren.video.speaker.R;

public final class LayoutResIds {
  /**
   * At 2131492899, layoutLowerA is the smallest literal. It is followed in value by layoutLowerB
   * (2131492900) and layoutLowerC (2131492901), not by layoutLowerA0, which is declared next.
   */
  public static int layoutLowerA = 2131492899;

  /**
   * layoutLowerA0 (2131493344) is the smallest suffix-0 value and sits one above layoutUpperZ
   * (2131493343), the largest unsuffixed one.
   */
  public static int layoutLowerA0 = 2131493344;

  public static int layoutLowerB = 2131492900;

  public static int layoutLowerB0 = 2131493345;

  public static int layoutLowerC = 2131492901;

  public static int layoutLowerC0 = 2131493346;

  /**
   * layoutLowerD (2131492989) jumps from layoutLowerC (2131492901). Layout values are not evenly
   * spaced.
   */
  public static int layoutLowerD = 2131492989;

  public static int layoutLowerD0 = 2131493347;

  public static int layoutLowerE = 2131493009;

  public static int layoutLowerE0 = 2131493350;

  public static int layoutLowerF = 2131493107;

  public static int layoutLowerF0 = 2131493352;

  /**
   * From layoutLowerG (2131493265) onward, the unsuffixed values mostly rise in steps of one or
   * two up to layoutUpperZ.
   */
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

  /**
   * layoutLowerQ0 (2131493447) jumps from layoutLowerP0 (2131493364). layoutLowerR0 (2131493561)
   * and layoutLowerS0 (2131493662) continue with large steps.
   */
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

  /**
   * layoutLowerW0 (2131493666) is the last suffix-0 field and the largest literal. Suffix-0 names
   * stop at W, so layoutLowerX has no partner.
   */
  public static int layoutLowerW0 = 2131493666;

  /**
   * From layoutLowerX on, and for every uppercase name, there is no suffix-0 field.
   */
  public static int layoutLowerX = 2131493287;

  public static int layoutLowerY = 2131493288;

  public static int layoutLowerZ = 2131493289;

  /**
   * layoutUpperA (2131493290) continues one above layoutLowerZ (2131493289). The uppercase names
   * carry on the same ascending run.
   */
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

  /**
   * layoutUpperZ (2131493343) is the largest unsuffixed literal. The next value in the climb is
   * layoutLowerA0.
   */
  public static int layoutUpperZ = 2131493343;

  /**
   * From here on, each field copies an R.layout value and the fields are sorted by name in
   * character-code order, with the all-uppercase DEBUG_ names first. Some field names mirror the
   * resource name exactly and others convert it to camelCase.
   */
  public static int DEBUG_FRAGMENT = R.layout.debug_fragment;
  public static int DEBUG_LIST_ITEM = R.layout.debug_list_item;
  /**
   * activityDoctor is camelCase, while its neighbour activity_doctor_detail_edit keeps the
   * resource spelling. Both styles sit side by side in this list.
   */
  public static int activityDoctor = R.layout.activity_doctor;
  public static int activity_doctor_detail_edit = R.layout.activity_doctor_detail_edit;
  public static int albumDetailItem = R.layout.album_detail_item;
  public static int albumDetailPanel = R.layout.album_detail_panel;
  public static int audioLanguageTips = R.layout.audio_language_tips;
  public static int audioModePanel = R.layout.audio_mode_panel;
  public static int audio_mode_notification = R.layout.audio_mode_notification;
  public static int bottomPanel = R.layout.bottom_panel;
  public static int buyInfoDialog = R.layout.buy_info_dialog;
  public static int characterItem = R.layout.character_item;
  public static int couponBuyDialog = R.layout.coupon_buy_dialog;
  public static int danmakuSetting = R.layout.danmaku_setting;
  /**
   * IdResIds.dolbyImage has the same field name but reads R.id.dolby_image. Passing this layout
   * value where a view id is expected would look up a different kind of resource.
   */
  public static int dolbyImage = R.layout.dolby_image;
  public static int dolbyLottie = R.layout.dolby_lottie;
  public static int dolbyTips = R.layout.dolby_tips;
  /**
   * episodeItem and episodeItemLayout read two distinct resources, R.layout.episode_item and
   * R.layout.episode_item_layout.
   */
  public static int episodeItem = R.layout.episode_item;
  public static int episodeItemLayout = R.layout.episode_item_layout;
  public static int episodePanel = R.layout.episode_panel;
  public static int evdeRexDialog = R.layout.evde_rex_dialog;
  public static int handGestureBottomToast = R.layout.hand_gesture_bottom_toast;
  public static int handGestureCenterToast = R.layout.hand_gesture_center_toast;
  public static int handGestureGuideContainer = R.layout.hand_gesture_guide_container;
  public static int infoTextTips = R.layout.info_text_tips;
  public static int landscape_middle_component = R.layout.landscape_middle_component;
  public static int lanneDorItemLayout = R.layout.lanne_dor_item_layout;
  public static int lanneDorPanelLayout = R.layout.lanne_dor_panel_layout;
  /**
   * layoutPurchaseDialog and purchaseDialog read different layouts, layout_purchase_dialog and
   * purchase_dialog. StyleResIds also declares a purchaseDialog, which reads
   * R.style.purchase_dialog instead.
   */
  public static int layoutPurchaseDialog = R.layout.layout_purchase_dialog;
  public static int loadingTips = R.layout.loading_tips;
  public static int loginTips = R.layout.login_tips;
  public static int messageTips = R.layout.message_tips;
  public static int playerLayout = R.layout.player_layout;
  /**
   * player_videoview_main2 keeps the resource name unchanged as its field name, unlike
   * playerLayout just above.
   */
  public static int player_videoview_main2 = R.layout.player_videoview_main2;
  public static int portraitMiddleComponent = R.layout.portrait_middle_component;
  public static int promptTips = R.layout.prompt_tips;
  public static int purchaseDialog = R.layout.purchase_dialog;
  public static int purchaseFlowTips = R.layout.purchase_flow_tips;
  public static int qimoGuideLayout = R.layout.qimo_guide_layout;
  public static int qimoIconLayout = R.layout.qimo_icon_layout;
  public static int qiyiComBuyDialog = R.layout.qiyi_com_buy_dialog;
  public static int rateIntroduceItem = R.layout.rate_introduce_item;
  public static int rateIntroducePanel = R.layout.rate_introduce_panel;
  /**
   * IdResIds.rateItem shares this name but reads R.id.rate_item.
   */
  public static int rateItem = R.layout.rate_item;
  public static int rateList = R.layout.rate_list;
  /**
   * rateListItem and rateListLarge read separate layouts from rateList, so choosing one of them
   * picks a different layout resource, not a variant of the same one.
   */
  public static int rateListItem = R.layout.rate_list_item;
  public static int rateListLarge = R.layout.rate_list_large;
  public static int ratePopItem = R.layout.rate_pop_item;
  public static int rateTips = R.layout.rate_tips;
  public static int rightPanelLayout = R.layout.right_panel_layout;
  public static int rightSettingComponent = R.layout.right_setting_component;
  public static int sidePanel = R.layout.side_panel;
  public static int solveViaGuideTips = R.layout.solve_via_guide_tips;
  public static int speedPanel = R.layout.speed_panel;
  public static int speedTips = R.layout.speed_tips;
  public static int subtitleItemLayout = R.layout.subtitle_item_layout;
  public static int subtitlePanelLayout = R.layout.subtitle_panel_layout;
  public static int textTips = R.layout.text_tips;
  /**
   * zqyhIntroduceItem is the last field in sort order. rateIntroduceItem reads a different layout.
   */
  public static int zqyhIntroduceItem = R.layout.zqyh_introduce_item;
}
