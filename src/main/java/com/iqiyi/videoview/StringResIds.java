/*
 * Holds non-final static int fields for strings. Fixed literals under letter names are followed by
 * copies of values from the generated R.string class. The literals are declared in pairs
 * (stringLowerA, stringLowerA0), but their values rise through all unsuffixed lowercase names,
 * then the unsuffixed uppercase names, then the suffix-0 names, so every literal differs from
 * every other. Because none of the fields is final, none is a compile-time constant, and an
 * assignment anywhere changes the value for all readers.
 */
package com.iqiyi.videoview;

import com.velreren.video.speaker.R;

public final class StringResIds {
  /**
   * At 2131820653, stringLowerA is the smallest literal. stringLowerB (2131820659), C and D follow
   * closely before a larger jump at stringLowerE (2131821411).
   */
  public static int stringLowerA = 2131820653;

  /**
   * stringLowerA0 (2131821805) opens the suffix-0 run one above stringUpperZ (2131821804), so it
   * is larger than every unsuffixed name declared after it.
   */
  public static int stringLowerA0 = 2131821805;

  public static int stringLowerB = 2131820659;

  public static int stringLowerB0 = 2131821809;

  public static int stringLowerC = 2131820660;

  public static int stringLowerC0 = 2131821810;

  public static int stringLowerD = 2131820661;

  public static int stringLowerD0 = 2131821811;

  /**
   * stringLowerE (2131821411) and stringLowerE0 (2131822351) show how far apart a letter and its
   * suffix-0 partner can be. The two fields are not related by any fixed offset.
   */
  public static int stringLowerE = 2131821411;

  /**
   * stringLowerE0 (2131822351) jumps from stringLowerD0 (2131821811). stringLowerF0 (2131822352)
   * then continues by one.
   */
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

  /**
   * stringLowerL0 (2131822425) is the last suffix-0 field and the largest literal.
   */
  public static int stringLowerL = 2131821483;

  public static int stringLowerL0 = 2131822425;

  /**
   * From stringLowerM on, and for every uppercase name, there is no suffix-0 field.
   */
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

  /**
   * stringLowerZ (2131821599) is followed by stringUpperA (2131821600), so the ascending run
   * continues across the change of case.
   */
  public static int stringLowerZ = 2131821599;

  public static int stringUpperA = 2131821600;

  public static int stringUpperB = 2131821601;

  public static int stringUpperC = 2131821602;

  public static int stringUpperD = 2131821610;

  public static int stringUpperE = 2131821618;

  /**
   * stringUpperF (2131821662) jumps from stringUpperE (2131821618). stringUpperK (2131821769) is
   * another large step after stringUpperJ (2131821667).
   */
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

  /**
   * stringUpperS to stringUpperZ (2131821797 to 2131821804) are eight consecutive values leading
   * straight into stringLowerA0.
   */
  public static int stringUpperS = 2131821797;

  public static int stringUpperT = 2131821798;

  public static int stringUpperU = 2131821799;

  public static int stringUpperV = 2131821800;

  public static int stringUpperW = 2131821801;

  public static int stringUpperX = 2131821802;

  public static int stringUpperY = 2131821803;

  public static int stringUpperZ = 2131821804;

  /**
   * From here on, each field copies an R.string value and the fields are sorted by name in
   * character-code order. camelCase and snake_case field names, such as only_you_segment_end_tip,
   * are mixed in the same list.
   */
  public static int audioLanguageTip = R.string.audio_language_tip;
  public static int audioLanguageValidTip = R.string.audio_language_valid_tip;
  public static int buyConfirmButton = R.string.buy_confirm_button;
  public static int buyConfirmMessage = R.string.buy_confirm_message;
  public static int buyConfirmTitle = R.string.buy_confirm_title;
  public static int buyInfoConsumeInfo = R.string.buy_info_consume_info;
  public static int buyInfoTitle = R.string.buy_info_title;
  public static int buyInfoValidTime = R.string.buy_info_valid_time;
  public static int cellularPlayTip = R.string.cellular_play_tip;
  public static int cellularSizePrefix = R.string.cellular_size_prefix;
  public static int cellularSizeSuffix = R.string.cellular_size_suffix;
  /**
   * couponCountFormat and vipCouponCountFormat read two separate string resources. The same holds
   * for priceFormat and vipPriceFormat, titleFormat and vipTitleFormat, and noCouponText and
   * vipNoCouponText.
   */
  public static int couponCountFormat = R.string.coupon_count_format;
  public static int couponFailedTip = R.string.coupon_failed_tip;
  public static int couponUsingTip = R.string.coupon_using_tip;
  public static int discountPriceFormat = R.string.discount_price_format;
  /**
   * dolbyChangingTipWhenOff and dolbyChangingTipWhenOn are separate resources, so each state reads
   * its own text.
   */
  public static int dolbyChangingTipWhenOff = R.string.dolby_changing_tip_when_off;
  public static int dolbyChangingTipWhenOn = R.string.dolby_changing_tip_when_on;
  public static int dolbyReadyTip = R.string.dolby_ready_tip;
  public static int dolbyReadyVipTip = R.string.dolby_ready_vip_tip;
  public static int dolbyTryVipTip = R.string.dolby_try_vip_tip;
  public static int errorTip = R.string.error_tip;
  public static int expireFormat = R.string.expire_format;
  public static int hideNetLayerTip = R.string.hide_net_layer_tip;
  public static int highFrameRateToast = R.string.high_frame_rate_toast;
  public static int highlightLogin = R.string.highlight_login;
  public static int highlightTypeOne = R.string.highlight_type_one;
  public static int highlightTypeThree = R.string.highlight_type_three;
  public static int highlightTypeTwo = R.string.highlight_type_two;
  public static int lanneDorDurationFormat = R.string.lanne_dor_duration_format;
  public static int lanneDorFullVideoTitle = R.string.lanne_dor_full_video_title;
  public static int leftCouponFormat = R.string.left_coupon_format;
  public static int longPressTip = R.string.long_press_tip;
  public static int noCouponText = R.string.no_coupon_text;
  /**
   * The two only_you fields keep the resource spelling as their field names, unlike the camelCase
   * fields around them.
   */
  public static int only_you_segment_end_tip = R.string.only_you_segment_end_tip;
  public static int only_you_star_title = R.string.only_you_star_title;
  public static int priceFormat = R.string.price_format;
  public static int processingTip = R.string.processing_tip;
  public static int purchaseFailed = R.string.purchase_failed;
  public static int purchaseUnavailable = R.string.purchase_unavailable;
  public static int rateIntroduceInUse = R.string.rate_introduce_in_use;
  public static int rateIntroduceSwitch = R.string.rate_introduce_switch;
  public static int rateUnchangedTip = R.string.rate_unchanged_tip;
  public static int requestFailed = R.string.request_failed;
  public static int reservedTip = R.string.reserved_tip;
  /**
   * speed075 reads R.string.speed075. The matching field in IdResIds is named speed75 and reads
   * R.id.speed75, so the 75 case is spelled differently in the two classes.
   */
  public static int speed075 = R.string.speed075;
  /**
   * IdResIds has fields with the same names, speed100 to speed200, that read R.id values instead
   * of R.string.
   */
  public static int speed100 = R.string.speed100;
  public static int speed125 = R.string.speed125;
  public static int speed150 = R.string.speed150;
  public static int speed200 = R.string.speed200;
  public static int speedTipFormat = R.string.speed_tip_format;
  public static int stringLoginLink = R.string.string_login_link;
  public static int stringLoginTip = R.string.string_login_tip;
  public static int stringVipLink = R.string.string_vip_link;
  public static int stringVipTip = R.string.string_vip_tip;
  /**
   * ticketUseFailed and ticketUsing read resources separate from couponFailedTip and
   * couponUsingTip above.
   */
  public static int ticketUseFailed = R.string.ticket_use_failed;
  public static int ticketUsing = R.string.ticket_using;
  /**
   * tipTrialMinutesTypeTwo and tipTrialTypeTwo are distinct resources, as are the other tipTrial
   * fields.
   */
  public static int tipTrialMinutesTypeTwo = R.string.tip_trial_minutes_type_two;
  public static int tipTrialTypeOne = R.string.tip_trial_type_one;
  public static int tipTrialTypeThree = R.string.tip_trial_type_three;
  public static int tipTrialTypeTwo = R.string.tip_trial_type_two;
  public static int tipTrialWithLogin = R.string.tip_trial_with_login;
  public static int titleFormat = R.string.title_format;
  public static int unlockDialogConfirm = R.string.unlock_dialog_confirm;
  public static int unlockDialogMessage = R.string.unlock_dialog_message;
  public static int unlockDialogTitle = R.string.unlock_dialog_title;
  public static int useCouponText = R.string.use_coupon_text;
  public static int vipCouponCountFormat = R.string.vip_coupon_count_format;
  public static int vipNoCouponText = R.string.vip_no_coupon_text;
  public static int vipPriceFormat = R.string.vip_price_format;
  public static int vipRateChangedTip = R.string.vip_rate_changed_tip;
  public static int vipRateChangingTip = R.string.vip_rate_changing_tip;
  public static int vipTitleFormat = R.string.vip_title_format;
  /**
   * zqyhInstructionDefault is the last field in sort order.
   */
  public static int zqyhInstructionDefault = R.string.zqyh_instruction_default;
}
