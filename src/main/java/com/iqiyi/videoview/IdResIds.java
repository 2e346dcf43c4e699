/*
 * Holds integer view ids as non-final static int fields. One block is set from literals under
 * letter names such as idLowerA, idLowerA0 and idUpperZ3; the other copies values from the
 * generated R.id class. ExpandableAdPanel passes idUpperO1, idUpperP1, idUpperQ1 and idUpperR1 to
 * findViewById, so those four, at least, have to match views inside its container. Because no
 * field is final, none is a compile-time constant, none can be a switch case label, and an
 * assignment anywhere changes the value for every reader.
 */
package com.iqiyi.videoview;

import com.velreren.video.speaker.R;

public final class IdResIds {
  /**
   * At 2131296318, idLowerA is the smallest literal here. The literals are declared letter by
   * letter (A, A0 to A4, then B), but their values rise in a different order. They climb through
   * all unsuffixed lowercase names, then the unsuffixed uppercase names, then the whole suffix-0
   * set in the same letter order, then suffix 1, and so on. Read that way, every literal is
   * strictly larger than the one before, so no two literals in this class are equal.
   */
  public static int idLowerA = 2131296318;

  /**
   * idLowerA0 (2131296771) is the smallest suffix-0 value and sits just above idUpperZ
   * (2131296763), the largest unsuffixed one. It is therefore larger than idLowerB, even though it
   * is declared first.
   */
  public static int idLowerA0 = 2131296771;

  /**
   * idLowerA1 (2131297192) opens the suffix-1 run, above idUpperZ0 (2131297145), which closes the
   * suffix-0 run.
   */
  public static int idLowerA1 = 2131297192;

  /**
   * idLowerA2 (2131298052) is exactly one above idUpperZ1 (2131298051), so the suffix-1 and
   * suffix-2 runs meet with no gap.
   */
  public static int idLowerA2 = 2131298052;

  /**
   * idLowerA3 (2131298987) is exactly one above idUpperZ2 (2131298986), so the suffix-3 run starts
   * right where suffix 2 ends.
   */
  public static int idLowerA3 = 2131298987;

  /**
   * idLowerA4 (2131299569) opens the suffix-4 run and lies above idUpperZ3 (2131299550). That
   * makes it larger than every field declared between it and idUpperZ3, including idLowerB
   * (2131296393) on the next declaration.
   */
  public static int idLowerA4 = 2131299569;

  /**
   * idLowerB is the second-smallest literal. Among unsuffixed names, the values climb in small
   * steps from here: 2131296393, then 2131296417 for C, then 2131296423 for D.
   */
  public static int idLowerB = 2131296393;

  public static int idLowerB0 = 2131296793;

  public static int idLowerB1 = 2131297193;

  public static int idLowerB2 = 2131298053;

  public static int idLowerB3 = 2131298988;

  /**
   * Like idLowerA4, idLowerB4 (2131299570) belongs to the suffix-4 run and is one above idLowerA4.
   */
  public static int idLowerB4 = 2131299570;

  public static int idLowerC = 2131296417;

  public static int idLowerC0 = 2131296794;

  public static int idLowerC1 = 2131297218;

  public static int idLowerC2 = 2131298055;

  public static int idLowerC3 = 2131299038;

  public static int idLowerC4 = 2131299574;

  /**
   * idLowerD (2131296423) and idLowerE (2131296424) are consecutive, as are the F to K fields.
   * Values are not spaced evenly, so a field's value cannot be worked out from its name.
   */
  public static int idLowerD = 2131296423;

  public static int idLowerD0 = 2131296795;

  public static int idLowerD1 = 2131297242;

  public static int idLowerD2 = 2131298074;

  public static int idLowerD3 = 2131299039;

  public static int idLowerD4 = 2131299576;

  public static int idLowerE = 2131296424;

  public static int idLowerE0 = 2131296825;

  public static int idLowerE1 = 2131297245;

  public static int idLowerE2 = 2131298113;

  public static int idLowerE3 = 2131299040;

  public static int idLowerE4 = 2131299577;

  public static int idLowerF = 2131296433;

  public static int idLowerF0 = 2131296833;

  public static int idLowerF1 = 2131297288;

  public static int idLowerF2 = 2131298136;

  public static int idLowerF3 = 2131299041;

  public static int idLowerF4 = 2131299599;

  public static int idLowerG = 2131296434;

  public static int idLowerG0 = 2131296844;

  public static int idLowerG1 = 2131297289;

  public static int idLowerG2 = 2131298212;

  public static int idLowerG3 = 2131299042;

  public static int idLowerG4 = 2131299672;

  public static int idLowerH = 2131296435;

  public static int idLowerH0 = 2131296890;

  public static int idLowerH1 = 2131297291;

  public static int idLowerH2 = 2131298213;

  public static int idLowerH3 = 2131299043;

  public static int idLowerH4 = 2131299706;

  public static int idLowerI = 2131296436;

  public static int idLowerI0 = 2131296891;

  public static int idLowerI1 = 2131297292;

  public static int idLowerI2 = 2131298236;

  public static int idLowerI3 = 2131299044;

  public static int idLowerI4 = 2131299727;

  public static int idLowerJ = 2131296437;

  public static int idLowerJ0 = 2131296895;

  public static int idLowerJ1 = 2131297294;

  public static int idLowerJ2 = 2131298238;

  public static int idLowerJ3 = 2131299045;

  public static int idLowerJ4 = 2131299728;

  public static int idLowerK = 2131296438;

  public static int idLowerK0 = 2131296896;

  public static int idLowerK1 = 2131297295;

  public static int idLowerK2 = 2131298239;

  public static int idLowerK3 = 2131299087;

  public static int idLowerK4 = 2131299729;

  public static int idLowerL = 2131296446;

  public static int idLowerL0 = 2131296900;

  public static int idLowerL1 = 2131297296;

  public static int idLowerL2 = 2131298240;

  public static int idLowerL3 = 2131299088;

  public static int idLowerL4 = 2131299730;

  public static int idLowerM = 2131296448;

  public static int idLowerM0 = 2131296925;

  public static int idLowerM1 = 2131297297;

  public static int idLowerM2 = 2131298242;

  public static int idLowerM3 = 2131299089;

  /**
   * idLowerM4 (2131299731) is the last suffix-4 field and the largest literal in the class. Only
   * lowercase A to M carry a suffix-4 entry.
   */
  public static int idLowerM4 = 2131299731;

  /**
   * From idLowerN through idLowerZ, each lowercase letter has only the unsuffixed name and
   * suffixes 0 to 3, with no suffix 4.
   */
  public static int idLowerN = 2131296449;

  public static int idLowerN0 = 2131296933;

  public static int idLowerN1 = 2131297298;

  public static int idLowerN2 = 2131298248;

  /**
   * idLowerN3 (2131299127) follows idLowerM3 (2131299089) in the suffix-3 run. The step between
   * them is wider than the step from idLowerD3 to idLowerJ3, where values rise by one at a time.
   */
  public static int idLowerN3 = 2131299127;

  public static int idLowerO = 2131296450;

  public static int idLowerO0 = 2131296940;

  public static int idLowerO1 = 2131297299;

  public static int idLowerO2 = 2131298259;

  public static int idLowerO3 = 2131299129;

  public static int idLowerP = 2131296451;

  public static int idLowerP0 = 2131296941;

  public static int idLowerP1 = 2131297302;

  public static int idLowerP2 = 2131298272;

  public static int idLowerP3 = 2131299130;

  public static int idLowerQ = 2131296452;

  public static int idLowerQ0 = 2131296942;

  public static int idLowerQ1 = 2131297303;

  public static int idLowerQ2 = 2131298313;

  public static int idLowerQ3 = 2131299132;

  public static int idLowerR = 2131296463;

  public static int idLowerR0 = 2131296943;

  public static int idLowerR1 = 2131297304;

  public static int idLowerR2 = 2131298315;

  public static int idLowerR3 = 2131299142;

  public static int idLowerS = 2131296466;

  public static int idLowerS0 = 2131296944;

  public static int idLowerS1 = 2131297305;

  public static int idLowerS2 = 2131298316;

  public static int idLowerS3 = 2131299144;

  public static int idLowerT = 2131296469;

  public static int idLowerT0 = 2131296945;

  public static int idLowerT1 = 2131297306;

  public static int idLowerT2 = 2131298317;

  public static int idLowerT3 = 2131299149;

  /**
   * idLowerU (2131296510) jumps well past idLowerT (2131296469). Gaps like this sit between
   * neighbours, yet the run still only rises.
   */
  public static int idLowerU = 2131296510;

  public static int idLowerU0 = 2131296946;

  public static int idLowerU1 = 2131297307;

  public static int idLowerU2 = 2131298363;

  public static int idLowerU3 = 2131299175;

  public static int idLowerV = 2131296572;

  public static int idLowerV0 = 2131296948;

  public static int idLowerV1 = 2131297308;

  public static int idLowerV2 = 2131298364;

  public static int idLowerV3 = 2131299176;

  public static int idLowerW = 2131296598;

  public static int idLowerW0 = 2131296949;

  public static int idLowerW1 = 2131297309;

  public static int idLowerW2 = 2131298365;

  public static int idLowerW3 = 2131299240;

  public static int idLowerX = 2131296600;

  public static int idLowerX0 = 2131296996;

  public static int idLowerX1 = 2131297444;

  public static int idLowerX2 = 2131298439;

  public static int idLowerX3 = 2131299241;

  /**
   * idLowerX (2131296600), idLowerY (2131296601) and idLowerZ (2131296609) are followed directly
   * by idUpperA (2131296611). The lowercase-to-uppercase switch therefore does not reset the
   * ascending order.
   */
  public static int idLowerY = 2131296601;

  public static int idLowerY0 = 2131296997;

  public static int idLowerY1 = 2131297445;

  public static int idLowerY2 = 2131298440;

  public static int idLowerY3 = 2131299254;

  public static int idLowerZ = 2131296609;

  public static int idLowerZ0 = 2131296998;

  public static int idLowerZ1 = 2131297459;

  public static int idLowerZ2 = 2131298442;

  /**
   * idLowerZ3 (2131299256) is followed in value by idUpperA3 (2131299257), continuing the suffix-3
   * run into the uppercase names.
   */
  public static int idLowerZ3 = 2131299256;

  /**
   * Each uppercase letter has the unsuffixed name and suffixes 0 to 3. No uppercase name has a
   * suffix-4 field.
   */
  public static int idUpperA = 2131296611;

  /**
   * idUpperA0 (2131296999) directly follows idLowerZ0 (2131296998).
   */
  public static int idUpperA0 = 2131296999;

  public static int idUpperA1 = 2131297499;

  public static int idUpperA2 = 2131298474;

  public static int idUpperA3 = 2131299257;

  public static int idUpperB = 2131296626;

  /**
   * idUpperB0 (2131297000) through idUpperD0 (2131297002) are consecutive. idUpperE0 skips to
   * 2131297004.
   */
  public static int idUpperB0 = 2131297000;

  public static int idUpperB1 = 2131297510;

  public static int idUpperB2 = 2131298478;

  public static int idUpperB3 = 2131299259;

  public static int idUpperC = 2131296628;

  public static int idUpperC0 = 2131297001;

  public static int idUpperC1 = 2131297511;

  public static int idUpperC2 = 2131298483;

  public static int idUpperC3 = 2131299267;

  public static int idUpperD = 2131296633;

  public static int idUpperD0 = 2131297002;

  public static int idUpperD1 = 2131297512;

  public static int idUpperD2 = 2131298522;

  public static int idUpperD3 = 2131299268;

  public static int idUpperE = 2131296641;

  public static int idUpperE0 = 2131297004;

  public static int idUpperE1 = 2131297554;

  public static int idUpperE2 = 2131298595;

  public static int idUpperE3 = 2131299269;

  public static int idUpperF = 2131296650;

  public static int idUpperF0 = 2131297007;

  public static int idUpperF1 = 2131297567;

  public static int idUpperF2 = 2131298607;

  public static int idUpperF3 = 2131299270;

  public static int idUpperG = 2131296665;

  public static int idUpperG0 = 2131297008;

  public static int idUpperG1 = 2131297586;

  public static int idUpperG2 = 2131298612;

  public static int idUpperG3 = 2131299271;

  public static int idUpperH = 2131296670;

  public static int idUpperH0 = 2131297009;

  public static int idUpperH1 = 2131297602;

  public static int idUpperH2 = 2131298672;

  public static int idUpperH3 = 2131299272;

  public static int idUpperI = 2131296671;

  public static int idUpperI0 = 2131297010;

  public static int idUpperI1 = 2131297610;

  public static int idUpperI2 = 2131298673;

  public static int idUpperI3 = 2131299273;

  /**
   * idUpperJ0 (2131297063) jumps from idUpperI0 (2131297010), and idUpperK0 (2131297064) then
   * continues by one.
   */
  public static int idUpperJ = 2131296680;

  public static int idUpperJ0 = 2131297063;

  public static int idUpperJ1 = 2131297612;

  public static int idUpperJ2 = 2131298674;

  public static int idUpperJ3 = 2131299274;

  /**
   * idUpperK through idUpperN (2131296705 to 2131296708) are four consecutive values in the
   * unsuffixed run.
   */
  public static int idUpperK = 2131296705;

  public static int idUpperK0 = 2131297064;

  public static int idUpperK1 = 2131297613;

  public static int idUpperK2 = 2131298676;

  public static int idUpperK3 = 2131299275;

  public static int idUpperL = 2131296706;

  public static int idUpperL0 = 2131297087;

  public static int idUpperL1 = 2131297710;

  public static int idUpperL2 = 2131298680;

  public static int idUpperL3 = 2131299276;

  public static int idUpperM = 2131296707;

  public static int idUpperM0 = 2131297099;

  public static int idUpperM1 = 2131297726;

  public static int idUpperM2 = 2131298712;

  public static int idUpperM3 = 2131299277;

  public static int idUpperN = 2131296708;

  public static int idUpperN0 = 2131297100;

  public static int idUpperN1 = 2131297729;

  public static int idUpperN2 = 2131298754;

  public static int idUpperN3 = 2131299278;

  public static int idUpperO = 2131296712;

  public static int idUpperO0 = 2131297103;

  /**
   * ExpandableAdPanel binds its close ImageView with this id. Clicking that view calls hide().
   */
  public static int idUpperO1 = 2131297793;

  public static int idUpperO2 = 2131298764;

  public static int idUpperO3 = 2131299297;

  public static int idUpperP = 2131296713;

  public static int idUpperP0 = 2131297104;

  /**
   * ExpandableAdPanel binds the background SimpleDraweeView with this id. It shows the coupon's
   * second image URL, and clicking it calls expand.
   */
  public static int idUpperP1 = 2131297794;

  public static int idUpperP2 = 2131298769;

  public static int idUpperP3 = 2131299303;

  public static int idUpperQ = 2131296714;

  public static int idUpperQ0 = 2131297105;

  /**
   * ExpandableAdPanel binds the main SimpleDraweeView with this id. Its layout width becomes
   * collapsedWidth, it is the view whose width is animated, and clicking it opens the cached
   * coupon.
   */
  public static int idUpperQ1 = 2131297795;

  public static int idUpperQ2 = 2131298776;

  public static int idUpperQ3 = 2131299316;

  public static int idUpperR = 2131296726;

  public static int idUpperR0 = 2131297106;

  /**
   * ExpandableAdPanel binds the placeholder ImageView with this id, but only to read its layout
   * width as expandedWidth. idUpperO1 through idUpperR1 are consecutive values, 2131297793 to
   * 2131297796.
   */
  public static int idUpperR1 = 2131297796;

  public static int idUpperR2 = 2131298800;

  public static int idUpperR3 = 2131299324;

  public static int idUpperS = 2131296727;

  public static int idUpperS0 = 2131297107;

  /**
   * idUpperS1 (2131297798) skips one value after idUpperR1 (2131297796).
   */
  public static int idUpperS1 = 2131297798;

  public static int idUpperS2 = 2131298871;

  public static int idUpperS3 = 2131299325;

  public static int idUpperT = 2131296728;

  public static int idUpperT0 = 2131297108;

  public static int idUpperT1 = 2131297872;

  public static int idUpperT2 = 2131298872;

  public static int idUpperT3 = 2131299357;

  public static int idUpperU = 2131296729;

  public static int idUpperU0 = 2131297109;

  /**
   * idUpperU1 (2131297945) comes after a jump of 73 from idUpperT1 (2131297872).
   */
  public static int idUpperU1 = 2131297945;

  public static int idUpperU2 = 2131298912;

  public static int idUpperU3 = 2131299358;

  public static int idUpperV = 2131296730;

  public static int idUpperV0 = 2131297110;

  /**
   * From idUpperV1 (2131298025), the suffix-1 values climb to idUpperZ1 (2131298051), which meets
   * idLowerA2.
   */
  public static int idUpperV1 = 2131298025;

  public static int idUpperV2 = 2131298924;

  public static int idUpperV3 = 2131299373;

  public static int idUpperW = 2131296731;

  public static int idUpperW0 = 2131297111;

  public static int idUpperW1 = 2131298030;

  public static int idUpperW2 = 2131298925;

  public static int idUpperW3 = 2131299374;

  public static int idUpperX = 2131296732;

  public static int idUpperX0 = 2131297112;

  public static int idUpperX1 = 2131298048;

  public static int idUpperX2 = 2131298947;

  public static int idUpperX3 = 2131299393;

  public static int idUpperY = 2131296754;

  public static int idUpperY0 = 2131297144;

  public static int idUpperY1 = 2131298050;

  public static int idUpperY2 = 2131298984;

  public static int idUpperY3 = 2131299429;

  /**
   * idUpperZ (2131296763) is the largest unsuffixed literal. The next value in the climb is
   * idLowerA0.
   */
  public static int idUpperZ = 2131296763;

  /**
   * idUpperZ0 (2131297145) is the largest suffix-0 literal.
   */
  public static int idUpperZ0 = 2131297145;

  /**
   * idUpperZ1 (2131298051) is the largest suffix-1 literal.
   */
  public static int idUpperZ1 = 2131298051;

  /**
   * idUpperZ2 (2131298986) is the largest suffix-2 literal.
   */
  public static int idUpperZ2 = 2131298986;

  /**
   * idUpperZ3 (2131299550) is the largest suffix-3 literal. Only the suffix-4 fields from
   * idLowerA4 to idLowerM4 are larger.
   */
  public static int idUpperZ3 = 2131299550;

  /**
   * From here on, each field copies an R.id value when the class initializes. The fields are
   * sorted by name in character-code order, so all-uppercase names such as DEBUG_ITEM_TEXT come
   * first, and capitals sort before underscores within a name. Snake_case field names repeat the
   * resource name exactly, while camelCase names convert it.
   */
  public static int DEBUG_ITEM_TEXT = R.id.debug_item_text;
  public static int DEBUG_LIST_VIEW = R.id.debug_list_view;
  public static int actionTipButton = R.id.action_tip_button;
  public static int actionTipText = R.id.action_tip_text;
  /**
   * ad_top_layer_stub keeps the resource name as its field name, unlike the camelCase neighbours
   * around it.
   */
  public static int ad_top_layer_stub = R.id.ad_top_layer_stub;
  public static int albumDesc = R.id.album_desc;
  public static int albumDescExpand = R.id.album_desc_expand;
  public static int albumDetailClose = R.id.album_detail_close;
  public static int albumDetailCover = R.id.album_detail_cover;
  public static int albumDetailExtra = R.id.album_detail_extra;
  public static int albumDetailInfo = R.id.album_detail_info;
  public static int albumDetailInfoContainer = R.id.album_detail_info_container;
  public static int albumDetailItemKey = R.id.album_detail_item_key;
  public static int albumDetailItemValue = R.id.album_detail_item_value;
  public static int albumDetailSubtitle = R.id.album_detail_subtitle;
  public static int albumDetailTitle = R.id.album_detail_title;
  public static int albumTitle = R.id.album_title;
  public static int applyButton = R.id.apply_button;
  public static int audioModeButton = R.id.audio_mode_button;
  public static int audioModeIcon = R.id.audio_mode_icon;
  public static int audioModeLabel = R.id.audio_mode_label;
  public static int audioTipClose = R.id.audio_tip_close;
  public static int audioTipText = R.id.audio_tip_text;
  public static int audio_mode_cover = R.id.audio_mode_cover;
  public static int audio_mode_panel = R.id.audio_mode_panel;
  public static int audio_mode_timer = R.id.audio_mode_timer;
  public static int audio_mode_title = R.id.audio_mode_title;
  public static int audio_notification_close = R.id.audio_notification_close;
  public static int audio_notification_cover = R.id.audio_notification_cover;
  public static int audio_notification_next = R.id.audio_notification_next;
  public static int audio_notification_play_pause = R.id.audio_notification_play_pause;
  public static int audio_notification_previous = R.id.audio_notification_previous;
  public static int audio_notification_title = R.id.audio_notification_title;
  public static int autoSeekButton = R.id.auto_seek_button;
  public static int bg_surface_view = R.id.bg_surface_view;
  public static int blockModeText = R.id.block_mode_text;
  public static int blockSeek = R.id.block_seek;
  public static int blockText = R.id.block_text;
  public static int bottomProgressText = R.id.bottom_progress_text;
  public static int bottomTipsContainer = R.id.bottom_tips_container;
  public static int brightnessSeekBar = R.id.brightness_seek_bar;
  /**
   * The field name reverses the word order of the resource it reads, R.id.button_cancel. Searching
   * for the resource name will not find this field by its own name.
   */
  public static int cancelButton = R.id.button_cancel;
  public static int castContainer = R.id.cast_container;
  public static int castIcon = R.id.cast_icon;
  public static int centerTipsContainer = R.id.center_tips_container;
  public static int characterBadge = R.id.character_badge;
  public static int characterGrid = R.id.character_grid;
  public static int characterIcon = R.id.character_icon;
  public static int characterIndex = R.id.character_index;
  public static int characterName = R.id.character_name;
  public static int characterRole = R.id.character_role;
  /**
   * This reads R.id.close_button. ExpandableAdPanel looks up its close view through idUpperO1
   * instead, so changing this field does not affect that panel.
   */
  public static int closeButton = R.id.close_button;
  public static int collectIcon = R.id.collect_icon;
  public static int collectLabel = R.id.collect_label;
  public static int confirmButton = R.id.confirm_button;
  public static int controlBar = R.id.control_bar;
  public static int copyrightLabel = R.id.copyright_label;
  public static int couponButton = R.id.coupon_button;
  public static int custom_mask_layer_container = R.id.custom_mask_layer_container;
  public static int danmakuContainer = R.id.danmaku_container;
  public static int danmakuSettingPanel = R.id.danmaku_setting_panel;
  public static int debugButton = R.id.debug_button;
  public static int debugLayout = R.id.debug_layout;
  public static int dialogBuy = R.id.dialog_buy;
  public static int dialogClose = R.id.dialog_close;
  public static int dialogConfirm = R.id.dialog_confirm;
  public static int dialogCoupon = R.id.dialog_coupon;
  public static int dialogCouponLabel = R.id.dialog_coupon_label;
  public static int dialogDescription = R.id.dialog_description;
  public static int dialogExpireText = R.id.dialog_expire_text;
  public static int dialogTitle = R.id.dialog_title;
  public static int doctor_edit_input = R.id.doctor_edit_input;
  public static int doctor_edit_label = R.id.doctor_edit_label;
  public static int doctor_edit_layout = R.id.doctor_edit_layout;
  public static int doctor_edit_save = R.id.doctor_edit_save;
  public static int doctor_second_edit_input = R.id.doctor_second_edit_input;
  public static int doctor_second_edit_label = R.id.doctor_second_edit_label;
  public static int doctor_second_edit_layout = R.id.doctor_second_edit_layout;
  public static int doctor_second_edit_save = R.id.doctor_second_edit_save;
  public static int doctor_switch = R.id.doctor_switch;
  public static int doctor_switch_label = R.id.doctor_switch_label;
  public static int doctor_switch_layout = R.id.doctor_switch_layout;
  public static int doctor_zoom_ai_info = R.id.doctor_zoom_ai_info;
  public static int doctor_zoom_ai_layout = R.id.doctor_zoom_ai_layout;
  public static int doctor_zoom_ai_title = R.id.doctor_zoom_ai_title;
  /**
   * LayoutResIds declares a field with the same name, but it reads R.layout.dolby_image. The two
   * values come from different R classes, so one cannot replace the other.
   */
  public static int dolbyImage = R.id.dolby_image;
  public static int episodeBadge = R.id.episode_badge;
  public static int episodeClose = R.id.episode_close;
  public static int episodeCover = R.id.episode_cover;
  public static int episodeGrid = R.id.episode_grid;
  public static int episodeItemBadge = R.id.episode_item_badge;
  public static int episodeItemIcon = R.id.episode_item_icon;
  public static int episodeItemRoot = R.id.episode_item_root;
  public static int episodeItemTitle = R.id.episode_item_title;
  public static int episodeList = R.id.episode_list;
  public static int episodeMark = R.id.episode_mark;
  public static int episodeSubtitle = R.id.episode_subtitle;
  public static int episodeTitle = R.id.episode_title;
  public static int episodeViewHolder = R.id.episode_view_holder;
  public static int exitAudioModeButton = R.id.exit_audio_mode_button;
  public static int expireUpgrade = R.id.expire_upgrade;
  public static int extraRow = R.id.extra_row;
  public static int featureButton = R.id.feature_button;
  public static int featureLayout = R.id.feature_layout;
  public static int featureTipOff = R.id.feature_tip_off;
  public static int featureTipOn = R.id.feature_tip_on;
  public static int guide_view_anchor = R.id.guide_view_anchor;
  public static int handGestureGuideClose = R.id.hand_gesture_guide_close;
  public static int handGestureGuideStub = R.id.hand_gesture_guide_stub;
  public static int handGestureGuideTip = R.id.hand_gesture_guide_tip;
  public static int handGestureSwitchTip = R.id.hand_gesture_switch_tip;
  public static int handGestureTipIcon = R.id.hand_gesture_tip_icon;
  public static int handGestureTipLayout = R.id.hand_gesture_tip_layout;
  public static int handGestureTipText = R.id.hand_gesture_tip_text;
  public static int idAssetCopywriter = R.id.id_asset_copywriter;
  public static int idExpireCopywriter = R.id.id_expire_copywriter;
  public static int idFirstButton = R.id.id_first_button;
  public static int idLoginButton = R.id.id_login_button;
  public static int idOrganizationName = R.id.id_organization_name;
  public static int idSecondButton = R.id.id_second_button;
  public static int idThirdButton = R.id.id_third_button;
  public static int idTipText = R.id.id_tip_text;
  public static int idVipButton = R.id.id_vip_button;
  public static int imageRecogButton = R.id.image_recog_button;
  public static int introduceClose = R.id.introduce_close;
  public static int introduceItemAction = R.id.introduce_item_action;
  public static int introduceItemBanner = R.id.introduce_item_banner;
  public static int introduceItemDesc = R.id.introduce_item_desc;
  public static int introduceItemIcon = R.id.introduce_item_icon;
  public static int introduceNext = R.id.introduce_next;
  public static int introducePager = R.id.introduce_pager;
  public static int introducePrev = R.id.introduce_prev;
  public static int landscape_cast_control_anchor = R.id.landscape_cast_control_anchor;
  public static int landscape_control_anchor = R.id.landscape_control_anchor;
  public static int lanneDorAvatarLayout = R.id.lanne_dor_avatar_layout;
  public static int lanneDorItemContainer = R.id.lanne_dor_item_container;
  public static int lanneDorItemDuration = R.id.lanne_dor_item_duration;
  public static int lanneDorItemTitle = R.id.lanne_dor_item_title;
  public static int lanneDorRecyclerView = R.id.lanne_dor_recycler_view;
  public static int lanneDorTagPosition = R.id.lanne_dor_tag_position;
  public static int lanneDorTagStarId = R.id.lanne_dor_tag_star_id;
  public static int layer_album_button = R.id.layer_album_button;
  public static int loadingView = R.id.loading_view;
  public static int loginTipButton = R.id.login_tip_button;
  public static int loginTipClose = R.id.login_tip_close;
  public static int loopButton = R.id.loop_button;
  public static int lottieEnd = R.id.lottie_end;
  public static int lottieMiddle = R.id.lottie_middle;
  public static int lottieStart = R.id.lottie_start;
  public static int mask_layer_overlying_anchor = R.id.mask_layer_overlying_anchor;
  public static int messageTipClose = R.id.message_tip_close;
  public static int middle_component_layout = R.id.middle_component_layout;
  public static int middle_play_pause_img = R.id.middle_play_pause_img;
  public static int middle_qiguan_img = R.id.middle_qiguan_img;
  public static int middle_suggest_img = R.id.middle_suggest_img;
  public static int only_you_avatar_layout = R.id.only_you_avatar_layout;
  public static int opacitySeek = R.id.opacity_seek;
  public static int opacityText = R.id.opacity_text;
  public static int optionMore = R.id.option_more;
  public static int organizationName = R.id.organization_name;
  public static int panelButton = R.id.panel_button;
  public static int pauseTips = R.id.pause_tips;
  public static int pauseTipsIcon = R.id.pause_tips_icon;
  public static int piecemeal_layer_below_anchor = R.id.piecemeal_layer_below_anchor;
  /**
   * playerBottomBackground and player_bottom_background both read R.id.player_bottom_background,
   * so they start equal. Because they are separate non-final fields, reassigning one does not
   * change the other.
   */
  public static int playerBottomBackground = R.id.player_bottom_background;
  public static int player_bottom_background = R.id.player_bottom_background;
  public static int portraitMiddleLayout = R.id.portrait_middle_layout;
  public static int portraitMiddlePlayPause = R.id.portrait_middle_play_pause;
  public static int portrait_cast_control_anchor = R.id.portrait_cast_control_anchor;
  public static int portrait_control_anchor = R.id.portrait_control_anchor;
  public static int qimoGuideHint = R.id.qimo_guide_hint;
  public static int qimoGuideMaskBottom = R.id.qimo_guide_mask_bottom;
  public static int qimoGuideMaskLeft = R.id.qimo_guide_mask_left;
  public static int qimoGuideMaskRight = R.id.qimo_guide_mask_right;
  public static int qimoGuideMaskTop = R.id.qimo_guide_mask_top;
  public static int qimoGuideTip = R.id.qimo_guide_tip;
  public static int rateAction = R.id.rate_action;
  public static int rateAnimationContainer = R.id.rate_animation_container;
  public static int rateAnimationOverlay = R.id.rate_animation_overlay;
  public static int rateBgView = R.id.rate_bg_view;
  public static int rateHdrView = R.id.rate_hdr_view;
  public static int rateHighBitrateView = R.id.rate_high_bitrate_view;
  public static int rateHolderTag = R.id.rate_holder_tag;
  public static int rateIconView = R.id.rate_icon_view;
  /**
   * LayoutResIds also has a rateItem, but it reads R.layout.rate_item rather than this id.
   */
  public static int rateItem = R.id.rate_item;
  public static int rateItemContent = R.id.rate_item_content;
  public static int rateItemText = R.id.rate_item_text;
  /**
   * The resource name itself is camelCase (R.id.rateListView), so the field and the resource share
   * one spelling. viewPager below is the same.
   */
  public static int rateListView = R.id.rateListView;
  public static int rateNameView = R.id.rate_name_view;
  public static int rateSelectView = R.id.rate_select_view;
  public static int rateSizeView = R.id.rate_size_view;
  public static int rateTipClose = R.id.rate_tip_close;
  public static int rateTipText = R.id.rate_tip_text;
  public static int rateUltraView = R.id.rate_ultra_view;
  public static int rateVipIcon = R.id.rate_vip_icon;
  public static int rateVipView = R.id.rate_vip_view;
  public static int recyclerView = R.id.recycler_view;
  public static int reservedTipClose = R.id.reserved_tip_close;
  public static int reservedTipText = R.id.reserved_tip_text;
  public static int resumeTips = R.id.resume_tips;
  public static int resumeTipsIcon = R.id.resume_tips_icon;
  public static int rightSettingComponentLayout = R.id.right_setting_component_layout;
  public static int screeningButton = R.id.screening_button;
  public static int screeningLabel = R.id.screening_label;
  public static int seek_progress_bar = R.id.seek_progress_bar;
  /**
   * The size buttons sort as 100, 50, 75 and then All, because digits compare as characters, not
   * as numbers.
   */
  public static int size100Button = R.id.size100_button;
  public static int size50Button = R.id.size50_button;
  public static int size75Button = R.id.size75_button;
  public static int sizeAllButton = R.id.size_all_button;
  public static int sizeSeek = R.id.size_seek;
  public static int sizeText = R.id.size_text;
  public static int skipButton = R.id.skip_button;
  /**
   * The speed ids sort as 100, 125, 150, 200 and then 75 for the same character-order reason.
   * StringResIds has its own speed100 to speed200 fields from R.string, with the 75 variant named
   * speed075.
   */
  public static int speed100 = R.id.speed100;
  public static int speed125 = R.id.speed125;
  public static int speed150 = R.id.speed150;
  public static int speed200 = R.id.speed200;
  public static int speed75 = R.id.speed75;
  public static int speedLayout = R.id.speed_layout;
  public static int speedSeek = R.id.speed_seek;
  public static int speedText = R.id.speed_text;
  public static int speedTipClose = R.id.speed_tip_close;
  public static int speedTipText = R.id.speed_tip_text;
  public static int subTitle = R.id.sub_title;
  public static int subtitleItemHolder = R.id.subtitle_item_holder;
  public static int subtitleItemTitle = R.id.subtitle_item_title;
  public static int subtitleLayout = R.id.subtitle_layout;
  public static int subtitleList = R.id.subtitle_list;
  public static int tabLog = R.id.tab_log;
  public static int tabOthers = R.id.tab_others;
  public static int tabStatic = R.id.tab_static;
  public static int tabVideo = R.id.tab_video;
  public static int tipMessage = R.id.tip_message;
  public static int tipText = R.id.tip_text;
  public static int tipsPanelRoot = R.id.tips_panel_root;
  public static int titleFlowLine1 = R.id.title_flow_line1;
  public static int titleFlowLine2 = R.id.title_flow_line2;
  public static int titleText = R.id.title_text;
  public static int toggleView = R.id.toggle_view;
  /**
   * DrawableResIds.topBackground shares this name but reads R.drawable.top_background. Each file's
   * field points at a different resource type.
   */
  public static int topBackground = R.id.top_background;
  public static int topBarItem1 = R.id.top_bar_item1;
  public static int topBarItem2 = R.id.top_bar_item2;
  public static int topBarItem3 = R.id.top_bar_item3;
  public static int topBarItem4 = R.id.top_bar_item4;
  public static int topBarItem5 = R.id.top_bar_item5;
  public static int totalDuration1 = R.id.total_duration1;
  public static int totalDuration2 = R.id.total_duration2;
  public static int tv_change_speed = R.id.tv_change_speed;
  public static int tv_only_you = R.id.tv_only_you;
  public static int videoDetailButton1 = R.id.video_detail_button1;
  public static int videoDetailButton2 = R.id.video_detail_button2;
  public static int video_anchor = R.id.video_anchor;
  /**
   * viewPager reads R.id.viewPager, a camelCase resource name, as rateListView does.
   */
  public static int viewPager = R.id.viewPager;
  public static int viewingUpgrade = R.id.viewing_upgrade;
  public static int volumeControlLayout = R.id.volume_control_layout;
  public static int volumeLabel = R.id.volume_label;
  public static int volumeLayout = R.id.volume_layout;
  public static int volumeSeekBar = R.id.volume_seek_bar;
  public static int zoomSeek = R.id.zoom_seek;
  public static int zoomText = R.id.zoom_text;
}
