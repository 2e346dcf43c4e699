/*
 * Holds shared text and number constants for other classes to read. There are hundreds of String
 * values and seven int values, and no method here reads, builds or checks any of them. Names fall
 * into prefix groups: KEY_ names, VALUE_BLOCK_, VALUE_RSEAT_ and VALUE_RPAGE_ names that match
 * KEY_BLOCK, KEY_RSEAT and KEY_RPAGE by name, PAD_ variants, cast groups, FUNCTION_TAG_ labels and
 * play-speed percents. Many different names hold the same text, so equals, map keys and switch
 * labels treat them as one value. Nearly every field is static final with a literal, so the
 * compiler copies its text into each caller, and an edit here reaches callers only once they are
 * recompiled.
 */
package landario.utils;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static,
 * though, so an instance carries no state and callers reach the fields through the class name.
 * Fields reached through a subclass name resolve to these same fields.
 */
public class CastPbConstants {
	/**
	 * Holds "fc", which is not the text of KEY_FC further down ("v_fc"). The two names look alike,
	 * but swapping one for the other changes the text that gets written.
	 */
	public static final String FC = "fc";
	
	/**
	 * Both texts in this pair are lower case. String.equals is case-sensitive, so a value such as
	 * "HTTP" matches HTTP_HEADER_VALUE_PROTOCOL_KEEP_HTTP only under equalsIgnoreCase.
	 */
	public static final String HTTP_HEADER_KEY_PROTOCOL = "protocol";
	public static final String HTTP_HEADER_VALUE_PROTOCOL_KEEP_HTTP = "http";
	
	/**
	 * Some KEY_ texts repeat under another name: KEY_AID and KEY_CAST_AID are both "aid", and
	 * KEY_EC and KEY_CAST_EC are both "ec". A map keyed by these strings therefore keeps one entry
	 * per such pair, and the later put replaces the earlier value.
	 */
	public static final String KEY_RTIME = "rtime";
	public static final String KEY_RPT = "rpt";
	public static final String KEY_HU = "hu";
	public static final String KEY_U = "u";
	/**
	 * The text is "c1", with no spelling link to the constant's name. Code that writes or parses
	 * this entry must use exactly these two characters.
	 */
	public static final String KEY_TCID = "c1";
	public static final String KEY_BLOCK = "block";
	public static final String KEY_RSEAT = "rseat";
	public static final String KEY_T = "t";
	/**
	 * Holds "tvid". KEY_CAST_TVID below does not share this text; it holds "qpid".
	 */
	public static final String KEY_TVID = "tvid";
	public static final String KEY_QPID = "qpid";
	public static final String KEY_AQYID = "aqyid";
	/**
	 * The text has an underscore, "net_work", which the constant name does not show. An exact
	 * comparison with "network" fails.
	 */
	public static final String KEY_NETWORK = "net_work";
	public static final String KEY_ISVIDEO1 = "isvideo1";
	public static final String KEY_ISVIDEO2 = "isvideo2";
	public static final String KEY_ISVIDEO3 = "isvideo3";
	public static final String KEY_ISVV2 = "isvv2";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_POSITION = "position";
	public static final String KEY_STIME = "stime";
	public static final String KEY_RESULT_CODE = "resultCode";
	public static final String KEY_REQUEST_CODE = "requestCode";
	public static final String KEY_INTENT_DATA = "intentData";
	public static final String KEY_VE = "ve";
	/**
	 * The two diag_ texts sit among the KEY_ names but use a VALUE_CAST_RSEAT_ prefix. They differ
	 * only after "diag_", so a prefix test on "diag_" matches both.
	 */
	public static final String VALUE_CAST_RSEAT_4K_DANMU_DIAG_NOW = "diag_now";
	public static final String VALUE_CAST_RSEAT_4K_DANMU_DIAG_LATER = "diag_later";
	public static final String KEY_CAST_PSDETP = "psdetp";
	public static final String KEY_CAST_XYTP="xytp";
	public static final String KEY_CAST_ACTION = "action";
	/**
	 * Same text as KEY_AID further down. Putting both into one map leaves a single "aid" entry.
	 */
	public static final String KEY_CAST_AID = "aid";
	public static final String KEY_CAST_TVTYPE = "tvType";
	/**
	 * Despite the TVID in its name, this holds "qpid". That is the text of KEY_QPID, not
	 * KEY_TVID's "tvid", so writing both KEY_CAST_TVID and KEY_QPID into one map leaves one entry,
	 * the later value winning.
	 */
	public static final String KEY_CAST_TVID = "qpid";
	public static final String KEY_CAST_TYPE = "type";
	public static final String KEY_CAST_NA = "na";
	/**
	 * Same "ec" text as KEY_EC further down, so the two names are interchangeable in any equals
	 * test.
	 */
	public static final String KEY_CAST_EC = "ec";
	public static final String KEY_CAST_ECD = "ecd";
	public static final String KEY_CAST_RESULT = "result";
	public static final String KEY_CAST_MA = "ma";
	public static final String KEY_CAST_ERRORCODE_DESC = "errordesc";
	public static final String KEY_CAST_STREAM = "stream";
	public static final String KEY_CAST_PUSH_SOURCE ="pushsource";
	public static final String KEY_VFM = "vfm";
	public static final String KEY_OS = "os";
	public static final String KEY_PP_WALL_ID = "pp_wallid";
	public static final String VALUE_P2_PINGLUN = "pinglun";
	public static final String VALUE_P2_PAOPAO = "paopao";
	public static final String KEY_FEED_ID = "feedid";
	public static final String KEY_FROM_TYPE = "from_type";
	public static final String KEY_FROM_WHERE = "fromWhere";
	public static final String KEY_EXT = "ext";
	public static final String KEY_FROM = "from";
	public static final String KEY_PU = "pu";
	public static final String KEY_PURL="purl";
	public static final String KEY_S3 = "s3";
	public static final String KEY_S4 = "s4";
	public static final String KEY_UA_MODEL = "ua_model";	
	public static final String KEY_AID = "aid";	
	public static final String PAD_VALUE_BLOCK_BOFANGQI1 = "bofangqi1";
	public static final String KEY_VIEW_TIME = "view_time";
	public static final String KEY_MCNT = "mcnt";
	public static final String KEY_QIPUID = "qipuid";
	public static final String KEY_FORCE_SEND = "force_send";
	public static final String KEY_FV = "v_fv";
	/**
	 * Holds "v_fc", unlike FC at the top of the class, which holds plain "fc". Likewise KEY_FV
	 * holds "v_fv".
	 */
	public static final String KEY_FC= "v_fc";
	public static final String KEY_V = "v";
	public static final String KEY_RE = "re";
	public static final String KEY_BSTP = "bstp";
	public static final String KEY_TEST = "test";
	public static final String KEY_ZDY = "zdy";
	public static final String KEY_EC = "ec";
	public static final String KEY_P1="p1";
	public static final String KEY_P2 = "p2";
	public static final String KEY_RN = "rn";
	public static final String KEY_RPAGE = "rpage";

	public static final String VALUE_FOR_FEED_S2="playpg2";
	
	public static final String VALUE_PORTRAIT_SUBSCRIBE_CARD_CLICK_PK_CARD = "click_fedvot";
	
	public static final String VALUE_RSEAT_PORTRAIT_SUBSCRIBE_CARD_CLICK_ADDCIRCLE="click_addcircle";
	
	public static final String VALUE_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_SHARE_GIFT = "share_gift";
	public static final String VALUE_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_SHARE_GIFT_GET = "share_gift_get";
	public static final String VALUE_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_SHARE_GIFT_CLOSE = "share_gift_close";

	public static final String VALUE_USER_PRU="pru";
	
	public static final String VALUE_BLOCK_ERROR = "error";
	
	public static final String VALUE_BLOCK_FIRST_DEVICE="srcDevice";
	/**
	 * The name drops the colon, but the stored text keeps the "O:" start and colon. The "O:" and
	 * "P:" block texts further down do the same, so an equals test must include the colon.
	 */
	public static final String VALUE_BLOCK_O0281960010="O:0281960010";
	public static final String VALUE_BLOCK_LBTIPS="lbtips";
	public static final String VALUE_BLOCK_BFLB2 = "bflb2";
	public static final String VALUE_BLOCK_CNXH2 = "cnxh2";
	public static final String VALUE_BLOCK_WQJM2 = "wqjm2";
	public static final String VALUE_BLOCK_XJ2= "xj2";
	public static final String VALUE_BLOCK_ZTLB2="ztlb2";
	public static final String VALUE_BLOCK_XGSP2 = "xgsp2";
	public static final String VALUE_BLOCK_HB = "60411_shw2";
	public static final String VALUE_BLOCK_GG="qtgg1";
	public static final String VALUE_BLOCK_BOFANGQI2="bofangqi2";
	public static final String VALUE_BLOCK_BOKONGLAN2="bokonglan2";
	public static final String VALUE_BLOCK_GA_LIAO = "galiao";
	public static final String VALUE_BLOCK_FULL_PLY_HDR="full_ply_hdr";
	public static final String VALUE_BLOCK_BOKONGLAN1="bokonglan1";
	//倍速
	public static final String VALUE_BLOCK_PLAY_SPEED="cast_bsbf_block";
	public static final String VALUE_BLOCK_NORMAL_SPEED_DIALOG="bsbf_diag";
	public static final String VALUE_BLOCK_DOLBY_SPEED_DIALOG="dolby_bsbf_diag";
	public static final String VALUE_BLOCK_EARPHONE_SPEED_DIALOG="miting_bsbf_diag";
	//声道
	public static final String VALUE_BLOCK_AUDIO_TRACK="cast_langu";
	//声道列表
	public static final String VALUE_BLOCK_AUDIO_LIST="cast_langulist";
	//音频
	public static final String VALUE_BLOCK_AUDIO_MODE="audio_mode";
	/**
	 * The two wait texts differ only in the final digit, "audio_mode_wait01" against
	 * "audio_mode_wait02". Both start with VALUE_BLOCK_AUDIO_MODE's full text, so
	 * startsWith(VALUE_BLOCK_AUDIO_MODE) matches all block texts in this group.
	 */
	public static final String VALUE_BLOCK_AUDIO_MODE_WAIT01="audio_mode_wait01";
	public static final String VALUE_BLOCK_AUDIO_MODE_WAIT02="audio_mode_wait02";
	public static final String VALUE_BLOCK_AUDIO_MODE_ERROR="audio_mode_error";
	
	public static final String VALUE_BLOCK_AUDIO_MODE_BACK="audio_mode_back";
	public static final String VALUE_BLOCK_AUDIO_MODE_DATATIPS="audio_mode_datatips";
	public static final String VALUE_BLOCK_AUDIO_MODE_EXIT="audio_mode_exit";
	
	/**
	 * "JP" and "JP-GIF" are also the texts of VALUE_RSEAT_JP and VALUE_RSEAT_JP_GIF in the
	 * screenshot group. Block and seat names here compare equal.
	 */
	public static final String VALUE_BLOCK_JP = "JP";
	public static final String VALUE_BLOCK_JP_GIF="JP-GIF";
	public static final String VALUE_BLOCK_JP_SHIPIN="JP-shipin";
	/**
	 * Same text as PAD_VALUE_BLOCK_BOFANGQI1 near the top. VALUE_BLOCK_BOFANGQI2 differs only in
	 * its last digit.
	 */
	public static final String VALUE_BLOCK_BOFANGQI1="bofangqi1";
	
	public static final String VALUE_BLOCK_UNDEFINITION_BLOCK="undefinition_block";
	
	public static final String VALUE_BLOCK_DOLBY_BLOCK="dolby_block";
	/**
	 * The three bubble texts follow "bubble_" plus a digit from 1 to 3. For example, "bubble_" + 2
	 * gives "bubble_2", VALUE_BLOCK_DOLBY_TIP_BUBBLE_2.
	 */
	public static final String VALUE_BLOCK_DOLBY_TIP_BUBBLE_1="bubble_1";
	public static final String VALUE_BLOCK_DOLBY_TIP_BUBBLE_2="bubble_2";
	public static final String VALUE_BLOCK_DOLBY_TIP_BUBBLE_3="bubble_3";
	public static final String VALUE_BLOCK_FULL_SCREEN="fullscreen";
	public static final String VALUE_BLOCK_TITLEBAR="titlebar";
	public static final String VALUE_BLOCK_PLY_CONTROLBAR="ply_controlbar";
	public static final String VALUE_BLOCK_PLY_SCREEN="ply_screen";
	/**
	 * Holds "P:0200120", the same text as VALUE_BLOCK_COMMENT further down.
	 * VALUE_BLOCK_COMMENT_PANEL only adds a trailing "b", so startsWith("P:0200120") matches the
	 * panel too, and an exact equals is needed to tell them apart.
	 */
	public static final String VALUE_BLOCK_HALF_COMMENT_INPUT="P:0200120";
	public static final String VALUE_BLOCK_LAND_ANIMATION_TIP="dhwdl";
	/**
	 * "clock1" and "clock2" have no underscore. They therefore never equal the "clock_" seat texts
	 * of the timer group, such as "clock_15".
	 */
	public static final String VALUE_BLOCK_TIMER_CLOSE_FULL_PLAY="clock1";
	public static final String VALUE_BLOCK_TIMER_CLOSE_HALF_PLAY="clock2";
	/**
	 * Shares the "601291_dwldtip" start with VALUE_RSEAT_APPSTORE_LANDSCAPE_DOWNLOAD_TIP_CLICK.
	 * The block ends "shw" and the seat ends "clk".
	 */
	public static final String VALUE_BLOCK_APPSTORE_LANDSCAPE_DOWNLOAD_TIP_SHOW="601291_dwldtipshw";
	public static final String VALUE_ABTEST_BUY_BLOCK_FULL="full_ply_vip_bfqfc";
	public static final String VALUE_ABTEST_BUY_BLOCK_HALF="half_ply_vip_bfqfc";
	public static final String VALUE_SEGMENT_VIDEO_RPAGE_FULL_SCREEN="fullplaypd";
	public static final String VALUE_SEGMENT_VIDEO_RPAGE_HARF_SCREEN="detpd";
	public static final String VALUE_BLOCK_SEGMENT_DETAIL_COMMENT="comment";
	
	//直播
	public static final String VALUE_BLOCK_LIVE_BOFANGQI1="live_bofangqi1";
	public static final String VALUE_BLOCK_LIVE_BOFANGQI2="live_bofangqi2";
	public static final String VALUE_BLOCK_LIVE_PER_VIP="live_per_vip";
	public static final String VALUE_BLOCK_LIVE_PLY="live_ply";
	public static final String VALUE_BLOCK_LIVE_PLY_ERROR="live_ply_error";
	
	/**
	 * Most from-where texts are camel case. VALUE_FROM_WHERE_LOCK_SCREEN is all lower case
	 * ("wallpaperpush") and shares no spelling with its name, so compare it exactly.
	 */
	public static final String VALUE_FROM_WHERE_SEARCH_VOICE="searchVoice";
	
	public static final String VALUE_FROM_WHERE_PUSH_ASISTANT = "pushAssistant";
	
	public static final String VALUE_FROM_WHERE_VIDEO ="video";
	
	/**
	 * "videoNext" starts with VALUE_FROM_WHERE_VIDEO's text "video". A
	 * startsWith(VALUE_FROM_WHERE_VIDEO) test matches both, and only equals separates them.
	 */
	public static final String VALUE_FROM_WHERE_VIDEO_NEXT ="videoNext";
	
	public static final String VALUE_FROM_WHERE_AD_MASK="adMask";
	
	public static final String VALUE_FROM_WHERE_VIP_MASK ="vipMask";
	
	public static final String VALUE_FROM_WHERE_LOCK_SCREEN = "wallpaperpush";
	
	public static final String VALUE_FROM_WHERE_QIMO_ICON ="qimoIcon";
	
	/**
	 * Unlike nearly every other field here, this is static but not final. Any class may assign a
	 * new text at run time, and every later reader sees that change. Because it is not a
	 * compile-time constant, callers read it from this class each time rather than holding a
	 * copied literal, and it cannot be a switch case label. VALUE_FINAL_RPAGE_FULL_PLY starts with
	 * the same "full_ply" text but stays fixed.
	 */
	public static String VALUE_RPAGE_FULL_PLAY="full_ply";
	
	public static final String VALUE_FINAL_RPAGE_FULL_PLY="full_ply";
	
	public static final String VALUE_RPAGE_FULL_PLAY_LIVE = "live_full_ply";
	
	public static final String VALUE_RPAGE_CAST_BUY = "cast_buy";
	
	public static final String VALUE_RPAGE_WEBVIEW = "webview";
	
	/**
	 * Also static but not final, with the same run-time reassignment and no use as a case label.
	 * VALUE_FINAL_RPAGE_HALF_PLY starts as the same "half_ply" text and cannot change.
	 */
	public static String VALUE_RPAGE_HALF_PLAY="half_ply";
	
	public static final String VALUE_FINAL_RPAGE_HALF_PLY="half_ply";
	
	public static final String VALUE_RPAGE_HALF_PLAY_LIVE = "live_half_ply";
	
	/**
	 * Holds "cast_h_control", the same text as VALUE_CAST_CONTROL_HALF_PAGE_SHOW. The page and
	 * block names therefore compare equal.
	 */
	public static final String VALUE_RPAGE_QIMO_CAST_DOLBY_HALF_CONTROL = "cast_h_control";
	
	public static final String VALUE_RPAGE_VIEW_POINT_HEAD="player_hqtsk";
	
	public static final String VALUE_RPAGE_VIEW_POINT_BOTTOM_AD="player_ayguanggao";
	
	public static final String VALUE_RPAGE_OUTSITE_PLAY="tp_player_tabs";
	
	public static final String VALUE_RPAGE_OUTSITE_LAND_PLAY="ex_fullscreen_play";
	
	public static final String VALUE_RPAGE_LUPING="luping";
	
	public static final String VALUE_RPAGE_JIETU="jietu";
	
	public static final String VALUE_RPAGE_PAOPAO_PLAY="paopao_mini";
	
	public static final String VALUE_RPAGE_PAOPAO_TAB="paopao_tab";
	
	public static final String VALUE_RPAGE_SPECIAL_PLAYLIST="special_playlist";
	
	/**
	 * The category texts follow "category_home.cid_" plus a number, with a dot separator.
	 * VALUE_RPAGE_ATEGORY_HOT is "category_home.8196" without "cid_", so a
	 * startsWith("category_home.cid_") test skips it.
	 */
	public static final String VALUE_RPAGE_CATEGORY_HOME="category_home.cid_25";
	
	public static final String VALUE_RPAGE_CATEGORY_FUNNY="category_home.cid_22";
	
	public static final String VALUE_RPAGE_CATEGORY_ENTERAINMENT="category_home.cid_7";
	
	public static final String VALUE_RPAGE_ATEGORY_HOT="category_home.8196";
	
	public static final String VALUE_RPAGE_SUBSCRIBE="504092_ply";
	
	public static final String VALUE_RPAGE_HOT2="504091_findnew";
	
	/**
	 * Both VIP home texts start "vip_home." with a dot, not an underscore. Splitting on "." yields
	 * "vip_home" and the part after it.
	 */
	public static final String VALUE_RPAGE_VIP_HOME_VIP_EXPIRED="vip_home.vip_expired";
	
	public static final String VALUE_RPAGE_VIP_HOME_VIP_PERIOD="vip_home.vip_period";
	
	public static final String VALUE_RPAGE_VIEW_OFFLINE_REPLAY="offline_ending";
	
	/**
	 * Same texts as the VALUE_BLOCK_AUDIO_TRACK and VALUE_BLOCK_AUDIO_LIST block constants.
	 */
	public static final String VALUE_RSEAT_AUDIO_TRACK="cast_langu";
	
	public static final String VALUE_RSEAT_AUDIO_LIST="cast_langulist";
	//音频模式
	public static final String VALUE_RSEAT_AUDIO_MODE_BLANK="audio_mode_blank";
	
	public static final String VALUE_RSEAT_AUDIO_MODE_CONTINUE="audio_mode_continue";
	
	public static final String VALUE_RSEAT_AUDIO_MODE_OPN="audio_mode_opn";
	
	public static final String VALUE_RSEAT_AUDIO_MODE_CLS="audio_mode_cls";
	
	/**
	 * "cast_quit" differs from VALUE_CAST_VIP_EXIT_BTN ("cast_n_quit") by the "n_" part, and from
	 * the cast_f_quit and cast_h_quit texts by the middle letter.
	 */
	public static final String VALUE_CAST_VIP_EXIT_CLICK="cast_quit";
	
	public static final String DOWNLOAD_SELECT="download_select";
	
	public static final String VALUE_CAST_USE_TICKET_BTN_CLICK="cast_voucher";
	
	public static final String VALUE_CAST_BUY_VIDEO_BTN_CLICK="cast_ticket";
	
	public static final String VALUE_CAST_CLICK_BUY_NOW_BTN="cast_buy_vip";
	
	public static final String VALUE_BLOCK_DENGLU="denglu";
	
	public static final String VALUE_RSEAT_DENGLU="denglu";
	
	/**
	 * Both cast action values are digit strings, not ints. Comparing them with a number means
	 * parsing first: Integer.parseInt("1000") gives 1000 and Integer.parseInt("3") gives 3.
	 */
	public static final String VALUE_CAST_ACTION_FOR_ANALYSIS="1000";
	
	public static final String VALUE_CAST_ACTION="3";
	
	/**
	 * A String, although it shares the VALUE_TYPE_ prefix with the int constants VALUE_TYPE_CLICK
	 * to VALUE_TYPE_DISPLAY. It cannot go in a switch over those ints.
	 */
	public static final String VALUE_TYPE_CAST_FAIL_STR="2ndscreen_050909";
	
	public static final String VALUE_RSEAT_BFQ_PACKAGE_EDUCATION="BFQ-dbgm";
	
	public static final String VALUE_CAST_POP_AREA_CLICK = "cast_control_click";
	
	public static final String VALUE_CAST_POP_AREA_SHOW = "cast_control_show";
	
	public static final String VALUE_CAST_CONTROL_FULL_PAGE_SHOW = "cast_f_control";
	
	/**
	 * "cast_f_trigger" is also VALUE_RSEAT_QIMO_CAST_FULL's text, and "cast_h_trigger" further
	 * down is VALUE_RSEAT_QIMO_CAST_HALF's. Area-show and seat names give equal strings.
	 */
	public static final String VALUE_CAST_BUTTON_FULL_AREA_SHOW ="cast_f_trigger";
	
	public static final String VALUE_CAST_CONTROL_HALF_PAGE_SHOW = "cast_h_control";
	
	public static final String VALUE_CAST_BUTTON_HALF_AREA_SHOW="cast_h_trigger";
	
	/**
	 * Full and half variants differ only in the letter after "cast_": "cast_f_cnxh" against
	 * "cast_h_cnxh". A single-character slip therefore swaps full for half.
	 */
	public static final String VALUE_CAST_FULL_CLICK_BFLB="cast_f_bflb";
	
	public static final String VALUE_CAST_FULL_CLICK_CNXH="cast_f_cnxh";

	public static final String VALUE_CAST_FULL_CLICK_ZBSP="cast_f_zbsp";
	
	public static final String VALUE_CAST_FULL_CLICK_ZTLB="cast_f_ztlb";
	
	/**
	 * VALUE_CAST_FULL_CLICK_XUANJI and VALUE_CAST_EPISODE_FULL_CLICK both hold "cast_f_xj", so
	 * either name yields the same string.
	 */
	public static final String VALUE_CAST_FULL_CLICK_XUANJI="cast_f_xj";
	
	public static final String VALUE_CAST_EPISODE_FULL_CLICK="cast_f_xj";
	
	public static final String VALUE_CAST_HALF_CLICK_CNXH="cast_h_cnxh";
	
	public static final String VALUE_CAST_HALF_CLICK_ZBSP="cast_h_zbsp";
	
	public static final String VALUE_CAST_HALF_CLICK_ZTLB="cast_h_ztlb";
	
	public static final String VALUE_CAST_HALF_CLICK_XUANJI="cast_h_xj";
	
	public static final String VALUE_CAST_VIP_EXIT_BTN="cast_n_quit";
	
	/**
	 * Same texts as VALUE_RSEAT_QIMO_QUIT_FULL and VALUE_RSEAT_QIMO_QUIT_HALF further down.
	 */
	public static final String VALUE_CAST_EXIT_FULL_CLICK="cast_f_quit";
	
	public static final String VALUE_CAST_EXIT_HALF_CLICK="cast_h_quit";
	
	public static final String VALUE_CAST_VIP_CLICK_BUY_BTN="cast_vip";
	
	public static final String VALUE_CAST_CLICK_720P="cast_qxd_720p";
	
	public static final String VALUE_CAST_CLICK_1080P="cast_qxd_1080p";

	public static final String VALUE_CAST_CLICK_1080P_BUY = "cast_qxd_1080p_buy";
	
	public static final String VALUE_CAST_CLICK_1080P_HDR="cast_qxd_1080p_hdr";
	
	public static final String VALUE_CAST_CLICK_4K_HDR="cast_qxd_4k_hdr";
	
	/**
	 * Its text has a capital "P" in "1080P50", while the other resolution texts use lower-case
	 * "p". With case-sensitive equals, "cast_qxd_1080p50" does not match.
	 */
	public static final String VALUE_CAST_CLICK_1080P50="cast_qxd_1080P50";
	
	public static final String VALUE_CAST_CLICK_4K="cast_qxd_4k";
	
	public static final String VALUE_CAST_CLICK_GQ="cast_qxd_gq";
	
	public static final String VALUE_CAST_CLICK_LC="cast_qxd_lc";
	
	public static final String VALUE_CAST_CLICK_JS="cast_qxd_js";
	
	public static final String VALUE_CAST_GUIDE_FIRST_SHOW="cast_yd";
	
	/**
	 * Same text as VALUE_RSEAT_QIMO_EARPHONE. The miting open, off and sync seats add "_open",
	 * "_off" and "_tb" to that text, so startsWith("cast_miting") matches all four.
	 */
	public static final String VALUE_CAST_EARPHONE_SHOW="cast_miting";
	
	public static final String VALUE_CAST_RANK_ALBUM_SHOW="ppbrdcst";
	
	public static final String VALUE_RSEAT_PINGLUN_CLICK="pinglun_click";
	
	public static final String VALUE_RSEAT_PINGLUN_INPUT_CLICK="comment_input_click";
	
	public static final String VALUE_RSEAT_OUTSITE_PLAYER="ex_site_play";
	
	public static final String VALUE_RSEAT_LAND_EPISODE="ex_fullscreen_select";
	
	public static final String VALUE_RPAGE_PAYRLT="payrlt";
	
	/**
	 * VALUE_RSEAT_OUTSITE_EPISODE and VALUE_RSEAT_PLAYER_EPISODE both hold "episode".
	 */
	public static final String VALUE_RSEAT_OUTSITE_EPISODE="episode";
	
	public static final String VALUE_RSEAT_PLAYER_EPISODE="episode";
	
	public static final String VALUE_RSEAT_OUTSITE_RELATED_VIDEO="related_video";
	
	public static final String VALUE_RSEAT_OUTSITE_FAVORITE_VIDEO="favorite_video";
	
	public static final String VALUE_RSEAT_PAOPAO_TAB="paopaotab_click";
	
	public static final String VALUE_RSEAT_VIDEO_TAB="shipintab_click";
	
	public static final String VALUE_RSEAT_CHAT_TAB="709191_galiao_tab";
	
	/**
	 * VALUE_RSEAT_PUBLIC_CLICK and VALUE_RSEAT_PUBLISH_CLICK hold the same "publish_click" text
	 * and compare equal.
	 */
	public static final String VALUE_RSEAT_PUBLIC_CLICK="publish_click";
	
	public static final String VALUE_RSEAT_PUBLISH_CLICK="publish_click";
	
	public static final String VALUE_RSEAT_PL_PLDXZY="comment_head_click";
	
	public static final String VALUE_RSEAT_BTN_FOR_REPLY="reply_send_click";
	
	public static final String VALUE_RSEAT_COMMENT_AGREE="praisepd_1";
	
	public static final String VALUE_RSEAT_COMMENT_DISAGREE="praisepd_0";
	
	public static final String VALUE_RSEAT_COMMONT_EXTEND="detail_show";
	
	public static final String VALUE_RSEAT_COMMONT_HIDDEN="detail_hidden";
	
	public static final String VALUE_RSEAT_SCROLL_UP="ply_sh";
	
	public static final String VALUE_RSEAT_SCROLL_DOWN="ply_xh";
	
	public static final String VALUE_RSEAT_SCROLL_LEFT="ply_zh";
	
	public static final String VALUE_RSEAT_SCROLL_RIGHT="ply_yh";
	
	public static final String VALUE_RSEAT_FEED_WALL_BTN="circle_entrance_click";
	
	public static final String VALUE_RSEAT_FEED_WALL_ICON="circle_head_click";
	
	public static final String VALUE_RSEAT_FEED_WALL_NAME="circle_name_click";
	
	public static final String VALUE_RSEAT_FEED_TOPIC_CLICK="circle_topic_click";
	
	public static final String VALUE_RSEAT_FOR_REWARD_ORDER="halfplay_dashangbtn_gp";
	
	public static final String VALUE_RSEAT_PLAYER_STAR="detail_star";
	
	public static final String VALUE_RSEAT_PLAYER_HQ_CLICK="player_hq_click";
	
	public static final String VALUE_RSEAT_PLAYER_AYH5_CLICK="player_ayh5_click";
	
	public static final String VALUE_RSEAT_QIMO_CAST_FULL="cast_f_trigger";
	
	/**
	 * "cast_more" is also VALUE_RSEAT_QIMO_CAST_MORE's text. VALUE_RSEAT_QIMO_CAST_MORE_OFF starts
	 * with it, so startsWith("cast_more") matches both.
	 */
	public static final String VALUE_RSEAT_QIMO_SETTING="cast_more";
	
	public static final String VALUE_RSEAT_QIMO_CHANGE_TV="cast_h_switch_trigger";
	
	public static final String VALUE_RSEAT_QIMO_CLICK_FEEDBACK="cast_feedback_1";
	
	public static final String VALUE_RSEAT_QIMO_DEVICE_POP_CANCEL="cast_cancel";
	
	public static final String VALUE_RSEAT_QIMO_CAST_HALF="cast_h_trigger";
	
	/**
	 * "cast_qxd_off" shares the "cast_qxd_" start with the resolution click texts, so a
	 * startsWith("cast_qxd_") test also catches this value.
	 */
	public static final String VALUE_RSEAT_QIMO_CAST_RATE_OFF="cast_qxd_off";
	
	public static final String VALUE_RSEAT_QIMO_CAST_MORE="cast_more";
	
	public static final String VALUE_RSEAT_QIMO_QX="cast_h_cc";
	
	public static final String VALUE_RSEAT_QIMO_CHANGE_HALFSCREEN="cast_f_back_halfscreen";
	
	public static final String VALUE_RSEAT_QIMO_CHANGE_FULLSCREEN="cast_h_fullscreen";
	
	public static final String VALUE_RSEAT_QIMO_CAST_MORE_OFF="cast_more_off";
	
	public static final String VALUE_RSEAT_QIMO_NEXT_EP="cast_f_next_ep";
	
	public static final String VALUE_RSEAT_QIMO_PAUSE_FULL="cast_f_pause";
	
	public static final String VALUE_RSEAT_QIMO_RESUME_FULL="cast_f_resume";
	
	public static final String VALUE_RSEAT_QIMO_PAUSE_HALF="cast_h_pause";
	
	public static final String VALUE_RSEAT_QIMO_RESUME_HALF="cast_h_resume";
	
	public static final String VALUE_RSEAT_QIMO_ZOOM_OUT="cast_f_screen_zoom_out";
	
	public static final String VALUE_RSEAT_QIMO_ZOOM_IN="cast_f_screen_zoom_in";
	
	public static final String VALUE_RSEAT_QIMO_MORE="cast_f_more";
	
	public static final String VALUE_RSEAT_QIMO_QUIT_FULL="cast_f_quit";
	
	public static final String VALUE_RSEAT_QIMO_QUIT_HALF="cast_h_quit";
	
	public static final String VALUE_RSEAT_QIMO_VOLUME="cast_yl";
	
	public static final String VALUE_RSEAT_QIMO_SEEK_FULL="cast_f_seek_bar";
	
	public static final String VALUE_RSEAT_QIMO_SEEK_HALF="cast_h_seek_bar";
	
	public static final String VALUE_RSEAT_QIMO_SKIP_HEAD_TAIL_ON="cast_tgptw_open";
	
	public static final String VALUE_RSEAT_QIMO_SKIP_HEAD_TAIL_OFF="cast_tgptw_close";
	
	public static final String VALUE_RSEAT_QIMO_SEEK_SWIPE_FULL="cast_f_seek_swipe";
	
	public static final String VALUE_RSEAT_QIMO_SEEK_SWIPE_HALF="cast_h_seek_swipe";
	
	public static final String VALUE_RSEAT_QIMO_VOLUME_SWIPE_FULL="cast_f_volume_swipe";
	
	public static final String VALUE_RSEAT_QIMO_VOLUME_SWIPE_HALF="cast_h_volume_swipe";
	
	/**
	 * These four seats start "cast_full_", not "cast_f_". startsWith("cast_f_") excludes them,
	 * while startsWith("cast_f") includes them, because "cast_full_wqtd" begins "cast_f". The
	 * BACKWORD names are used as they stand.
	 */
	public static final String VALUE_RSEAT_QIMO_SEEK_FORWARD_FULL="cast_full_wqtd";
	
	public static final String VALUE_RSEAT_QIMO_SEEK_BACKWORD_FULL="cast_full_whtd";
	
	public static final String VALUE_RSEAT_QIMO_SEEK_SWIPE_FORWARD_FULL="cast_full_pmwqhd";
	
	public static final String VALUE_RSEAT_QIMO_SEEK_SWIPE_BACKWORD_FULL="cast_full_pmwhhd";
	
	public static final String VALUE_RSEAT_QIMO_FAIL_FULL="cast_f_fail";
	
	public static final String VALUE_RSEAT_QIMO_FAIL_HALF= "cast_h_fail";
	
	public static final String VALUE_RSEAT_QIMO_EARPHONE = "cast_miting";
	
	public static final String VALUE_RSEAT_QIMO_EARPHONE_START = "cast_miting_open";
	
	public static final String VALUE_RSEAT_QIMO_EARPHONE_STOP = "cast_miting_off";
	
	public static final String VALUE_RSEAT_QIMO_EARPHONE_SYNC = "cast_miting_tb";
	
	/**
	 * Same texts as VALUE_RSEAT_DOLBY_ON and VALUE_RSEAT_DOLBY_OFF further down.
	 */
	public static final String VALUE_RSEAT_QIMO_CAST_DOLBY_ON="dolby_on";
	
	public static final String VALUE_RSEAT_QIMO_CAST_DOLBY_OFF="dolby_off";
	
	public static final String VALUE_BLOCK_VIP_RIGHTS="vip_rights";
	
	public static final String VALUE_BLOCK_VIP_HBFX="vip_hbfx";
	
	/**
	 * Many seat texts here are "507013_" plus a number, and only that number tells them apart. For
	 * example VALUE_RSEAT_DOWN is "_2" and VALUE_RSEAT_UP is "_1", so one changed digit silently
	 * becomes a different seat.
	 */
	public static final String VALUE_RSEAT_DOWN="507013_2";
	public static final String VALUE_RSEAT_UP="507013_1";
	public static final String VALUE_RSEAT_NEXT="507013_42";
	public static final String VALUE_RSEAT_SEEKBAR_DRAG="507013_20";
	public static final String VALUE_RSEAT_FULL_HALF="507013_29";
	public static final String VALUE_RSEAT_BACK="507013_18";
	public static final String VALUE_RSEAT_FAVOR="507013_4";
	/**
	 * "BFQ-qxsc" differs from VALUE_RSEAT_BFQ_QXSC ("bfq-qxsc") only in letter case. equals
	 * returns false for the pair and equalsIgnoreCase returns true.
	 */
	public static final String VALUE_RSEAT_DISFAVOR="BFQ-qxsc";
	public static final String VALUE_RSEAT_DOWNLOAD="507013_53";
	public static final String VALUE_RSEAT_ZK="507013_19";
	public static final String VALUE_RSEAT_PL_ZPL="comment_like_click";
	public static final String VALUE_RSEAT_PLY_BOOK="ply_book";
	public static final String VALUE_RSEAT_CLOSE="close";
	public static final String VALUE_RSEAT_PL_ALL_REPLY="reply_more_click";
	public static final String VALUE_RSEAT_PL_COMMENT_CONTENT="comment_content_click";
	public static final String VALUE_RSEAT_PL_REPLY_CONTENT="reply_content_click";
	public static final String VALUE_RSEAT_PLY_UNBOOK="ply_unbook";
	public static final String VALUE_RSEAT_FAVOR_FAIL="collect_fail";
	public static final String VALUE_RSEAT_FAVOR_SUCCESS="collect_success";
    /**
     * The three texts end in "_1", "_0" and "_-1". The FAIL name holds the 1 and SUCESS holds the
     * 0, so read the text rather than the name when matching.
     */
    public static final String VALUE_RSEAT_CREATE_FAIL="create_1";
    public static final String VALUE_RSEAT_CREATE_SUCESS="create_0"; 
    public static final String VALUE_RSEAT_QUERY_FAIL="query_-1";
    public static final String VALUE_RSEAT_RISK_ERROR="risk_error";
    //锁屏相关视图
    public static final String VALUE_RSEAT_LOCKSCREEN_PLAY="tp_sp_bf";
    public static final String VALUE_RSEAT_LOCKSCREEN_PAUSE="tp_sp_zt";
    public static final String VALUE_RSEAT_LOCKSCREEN_PLAYNEXT="tp_sp_qj";
    public static final String VALUE_RSEAT_LOCKSCREEN_QUIT="tp_sp_tctp";
    public static final String VALUE_RSEAT_LOCKSCREEN_SEEK_TOWARD="tp_sp_qj";
    public static final String VALUE_RSEAT_LOCKSCREEN_SEEK_FORWARD="tp_sp_ht";
	public static final String VALUE_RSEAT_SP="BFQ-sp";
	public static final String VALUE_RSEAT_VIP_RIGHTSBUTTON = "vip_rightsbutton";
	public static final String VALUE_RSEAT_LJGM = "BFQ-ljkt";
	/**
	 * Same texts as VALUE_RSEAT_BFQ_KTHJHY and VALUE_RSEAT_BFQ_5YGMBP further down, so each pair
	 * compares equal.
	 */
	public static final String VALUE_RSEAT_KTHJHY = "BFQ-kthjhy";
	public static final String VALUE_RSEAT_FIVEYGMBP = "BFQ-5ygmbp";
	public static final String VALUE_RSEAT_GD_TPT_TQ = "BFQ-gd-tpt-tq";
	public static final String VALUE_RSEAT_GD_TPT_GB = "BFQ-gd-tpt-gb";
	public static final String VALUE_RSEAT_DBKZT_DS ="BFQ-dbkzt-ds";
	public static final String VALUE_RSEAT_GW = "BFQ-gw";
	public static final String VALUE_RSEAT_XSBFL = "BFQ-xsbfl";
	/**
	 * Starts with lower-case "bfq-", unlike its "BFQ-" neighbours. A case-sensitive
	 * startsWith("BFQ-") misses it.
	 */
	public static final String VALUE_RSEAT_YSVIPDL = "bfq-ysvipdl";
	public static final String VALUE_RSEAT_XJ_QJYTZ="hp1_xjyhtab";
	public static final String VALUE_RSEAT_XJ_QJZTZ = "hp1_xjzhtab";
	public static final String VALUE_RSEAT_XJ_QJTZ = "BFQ-xj-qjtz";
	public static final String VALUE_RSEAT_XJ_QJDJ = "BFQ-xj-qjdj";
	public static final String VALUE_RSEAT_XJ_JSTZ = "BFQ-xj-jstz";
	public static final String VALUE_RSEAT_XJ_JS = "BFQ-xj-js";
	public static final String VALUE_RSEAT_XJ_BD = "BFQ-xj-bd";
	public static final String VALUE_RSEAT_SS_SJKS = "BFQ-ss-sjks";
	public static final String VALUE_RSEAT_SS_SJZT = "BFQ-ss-sjzt";
	public static final String VALUE_RSEAT_GD_LD = "BFQ-gd-ld";
	public static final String VALUE_RSEAT_GD_YL = "BFQ-gd-yl";
	public static final String VALUE_RSEAT_XJSH = "hp1_xjsh";
	public static final String VALUE_RSEAT_XJXH = "hp1_xjxh";
	/**
	 * These two start "hp_", not "hp1_" like VALUE_RSEAT_XJSH and the wq seats. A
	 * startsWith("hp1_") test skips them.
	 */
	public static final String VALUE_RSEAT_XJYH = "hp_xjyh";
	public static final String VALUE_RSEAT_XJZH = "hp_xjzh";
	public static final String VALUE_RSEAT_WQSH = "hp1_wqsh";
	public static final String VALUE_RSEAT_WQXH = "hp1_wqxh";
	/**
	 * Each "half_ply_" seat text starts with VALUE_FINAL_RPAGE_HALF_PLY's text "half_ply". A
	 * startsWith("half_ply") test therefore matches the page text as well as every half seat.
	 */
	public static final String VALUE_RSEAT_HALF_PLY_TP="half_ply_tp";
	public static final String VALUE_RSEAT_HALF_PLY_ZT="half_ply_zt";
	public static final String VALUE_RSEAT_HALF_PLY_KGD="half_ply_kgd";
	public static final String VALUE_RSEAT_HALF_PLY_ZBSPGD="half_ply_zbspgd";
	public static final String VALUE_RSEAT_HALF_PLY_CNXHGD="half_ply_cnxhgd";
	public static final String VALUE_RSEAT_HALF_PLY_CNXHHYP="half_ply_cnxhhyp";
	public static final String VALUE_RSEAT_HALF_PLY_WQJMGD="half_ply_wqjmgd";
	public static final String VALUE_RSEAT_HALF_PLY_WQJMXY="half_ply_wqjmxy";
	public static final String VALUE_RSEAT_HALF_PLY_WQJMXZ="half_ply_wqjmxz";
	public static final String VALUE_RSEAT_HALF_PLY_XJGD="half_ply_xjgd";
	public static final String VALUE_RSEAT_HALF_PLY_XJXY="half_ply_xjxy";
	public static final String VALUE_RSEAT_HALF_PLY_XJXZ="half_ply_xjxz";
	public static final String VALUE_RSEAT_HALF_PLY_JCTJGD="half_ply_jctjgd";
	public static final String VALUE_RSEAT_HALF_PLY_BFLBGD="half_ply_bflbgd";
	public static final String VALUE_RSEAT_HALF_PLY_ZTLBGD="half_ply_ztlbgd";
	public static final String VALUE_RSEAT_HALF_PLY_HHKGD="half_ply_hhkgd";
	/**
	 * The JIANYING and JIAYING names differ by one letter, and their texts differ only in the
	 * final digit, "507013_36" against "507013_35".
	 */
	public static final String VALUE_RSEAT_SS_JIANYING="507013_36";
	public static final String VALUE_RSEAT_SS_JIAYING="507013_35";
	
	public static final String VALUE_RSEAT_BFQ_FBPL = "bfq-fbpl";
	public static final String VALUE_RSEAT_BFQ_KTHJHY = "BFQ-kthjhy";
	public static final String VALUE_RSEAT_BFQ_5YGMBP = "BFQ-5ygmbp";
	public static final String VALUE_RSEAT_BFQ_YYDBTP = "bfq-yydbtp";
	public static final String VALUE_RSEAT_BFQ_QXSC = "bfq-qxsc";//取消收藏
	/**
	 * Shares the "skjs_" start with VALUE_RSEAT_BFQ_DBQ, VALUE_RSEAT_BFQ_HYPK and
	 * VALUE_RSEAT_BFQ_QYDB further down. "skjs_db" is also a prefix of "skjs_dbq", so only equals
	 * separates them.
	 */
	public static final String VALUE_RSEAT_BFQ_DBPK = "skjs_db";
	
	public static final String VALUE_RSEAT_TIMER_OPEN = "clock_on_num";
	public static final String VALUE_RSEAT_TIMER_EPISODE_END="clock_over";
	/**
	 * The five minute seats follow "clock_" plus the minute count. For example "clock_" + 90 gives
	 * "clock_90", so these texts can be derived from the number.
	 */
	public static final String VALUE_RSEAT_TIMER_MINITES_15="clock_15";//15分钟
	public static final String VALUE_RSEAT_TIMER_MINITES_30="clock_30";//30分钟
	public static final String VALUE_RSEAT_TIMER_MINITES_60="clock_60";//60分钟
	public static final String VALUE_RSEAT_TIMER_MINITES_90="clock_90";//90分钟
	public static final String VALUE_RSEAT_TIMER_MINITES_120="clock_120";//120分钟
	public static final String VALUE_RSEAT_TIMER_TIP_USE="alarm_turnon";
	public static final String VALUE_RSEAT_TIMER_TIP_CLOSE="alarm_turnoff";
	public static final String VALUE_RSEAT_TIMER_TIP_DISMISS="alarm_disp";
	public static final String VALUE_RSEAT_TIMER_CLOSE_HANDLE="clock_timeoff_hand";
	public static final String VALUE_RSEAT_TIMER_CLOSE_AUTO="clock_timeoff";
	/**
	 * VALUE_RSEAT_TIMER_CLOSE_OFF_NO and VALUE_RSEAT_TIMER_DIALOG_OFFNO both hold "clock_offno"
	 * and compare equal.
	 */
	public static final String VALUE_RSEAT_TIMER_CLOSE_OFF_NO="clock_offno";
	public static final String VALUE_RSEAT_TIMER_DIALOG_OFFNO="clock_offno";
	public static final String VALUE_RSEAT_TIMER_DIALOG_CONTINUE="clock_continue";
	public static final String VALUE_RSEAT_TIMER_DIALOG_AUTOOFF="clock_lockscr";
	public static final String VALUE_RSEAT_TIMER_DIALOG_RETURN="clock_return";
	public static final String VALUE_RSEAT_TIMER_PAOPAO_AUTOOFF="alarm_mini";
	
	
	/**
	 * These seats begin "BFY-", which differs from the "BFQ-" seats by one letter. A prefix test
	 * for one group never matches the other.
	 */
	public static final String VALUE_RSEAT_SQ="BFY-jj-sq";
	public static final String VALUE_RSEAT_MXY="BFY-jj-mxy";
	public static final String VALUE_RSEAT_PL_HFPL="BFY-pl-hfpl";
	public static final String VALUE_RSEAT_PL_HFHF="BFY-pl-hfhf";
	public static final String VALUE_RSEAT_PL_XHJZPL="BFY-pl-xhjzpl";
	public static final String VALUE_RSEAT_PL_CKQBHF="BFY-pl-ckqbhf";
	public static final String VALUE_RSEAT_DY_DY="507013_11";
	public static final String VALUE_RSEAT_DY_QXDY="507013_52";
	public static final String VALUE_RSEAT_DY_CKDYY="BFY-dy-ckdyy";
	public static final String VALUE_RSEAT_PL_WLPL="507013_5";
	/**
	 * "QP_djdyg" starts with upper-case "QP_", as does VALUE_RSEAT_QP_DJDZM. Match these with
	 * exact case.
	 */
	public static final String VALUE_RSEAT_FULL_PLY_DUOYINGUI="full_dyg";
	public static final String VALUE_RSEAT_FULL_PLY_CHOOSE_DUOYINGUI="QP_djdyg";
	public static final String VALUE_RSEAT_FULL_DZM="full_dzm";
	public static final String VALUE_RSEAT_PLAY_PAUSE="507013_31";
	public static final String VALUE_RSEAT_DM_KQ="507013_7";
	public static final String VALUE_RSEAT_DM_GB="507013_8";
	public static final String VALUE_RSEAT_DM_YFS="507013_9";
	public static final String VALUE_RSEAT_DM_FS="507013_10";
	/**
	 * The number in these names does not appear in the text. GD_100 is "507013_43", GD_75
	 * "507013_48" and GD_50 "507013_49", so the constant cannot be built from the value 100, 75 or
	 * 50.
	 */
	public static final String VALUE_RSEAT_GD_100="507013_43";
    public static final String VALUE_RSEAT_GD_75="507013_48";
    public static final String VALUE_RSEAT_GD_50="507013_49";
    public static final String VALUE_RSEAT_GD_MP="507013_41";
    public static final String VALUE_RSEAT_LX_ZBSP="BFQ-lx-zbsp";
    public static final String VALUE_RSEAT_LX_QXD="BFQ-lx-qxd";
    /**
     * Rate texts are also "507013_" numbers, for example RATE_GQ "_22" and RATE_CQ "_23". Their
     * order does not follow the name order.
     */
    public static final String VALUE_RSEAT_RATE_GQ="507013_22";
    public static final String VALUE_RSEAT_RATE_LC="507013_24";
    public static final String VALUE_RSEAT_RATE_JS="507013_25";
    public static final String VALUE_RSEAT_RATE_CQ="507013_23";
    
    public static final String VALUE_RSEAT_GG_JY="507013_44";
    public static final String VALUE_RSEAT_GG_LJXQ="507013_40";
    public static final String VALUE_RSEAT_GG_BF="BFQ-gg-bf";
    public static final String VALUE_RSEAT_GG_ZT="BFQ-gg-zt";
    public static final String VALUE_RSEAT_GG_QXJY="BFQ-gg-qxjy";
    public static final String VALUE_RSEAT_GG_TGGG="BFQ-gg-tggg";
    
    
    
    public static final String VALUE_RSEAT_SS_KT="507013_33";
    public static final String VALUE_RSEAT_SS_KJ="507013_27";
    public static final String VALUE_RSEAT_SS_JIALIANG="507013_38";
    public static final String VALUE_RSEAT_SS_JIANLIANG="507013_39";
    
    public static final String VALUE_RSEAT_HALF_PLY_BFZT="half_ply_bfzt";
    public static final String VALUE_RSEAT_HALF_PLY_FANHUI="half_ply_fanhui";
    public static final String VALUE_RSEAT_HALF_PLY_GGZTBF="half_ply_ggztbf";
    public static final String VALUE_RSEAT_HALF_PLY_GGDJNR="half_ply_ggdjnr";
    public static final String VALUE_RSEAT_HALF_PLY_GGJY="half_ply_ggjy";
    public static final String VALUE_RSEAT_HALF_PLY_GGLJXQ="half_ply_ggljxq";
    public static final String VALUE_RSEAT_HALF_PLY_GGMGG="half_ply_ggmgg";
    public static final String VALUE_RSEAT_HALF_PLY_GBLB="half_ply_gblb";
    public static final String VALUE_RSEAT_HALF_PLY_FX="half_ply_fx";
    public static final String VALUE_RSEAT_HALF_PLY_QPAN="half_ply_qpan";
    
    public static final String VALUE_RSEAT_HALF_PLY_XJ2="half_ply_xj2";
    public static final String VALUE_RSEAT_HALF_PLY_BOCI="half_ply_boci";
    public static final String VALUE_RSEAT_HALF_PLY_XJSZTAB="half_ply_xjsztab";
    /**
     * Despite HALF_PLY in their names, these texts start "jjxj2_", and VALUE_RSEAT_HALF_PLY_SZTAB
     * starts "lyxj2_". A startsWith("half_ply_") filter misses all four.
     */
    public static final String VALUE_RSEAT_HALF_PLY_XJFCSZTAB="jjxj2_tab_click";
    public static final String VALUE_RSEAT_HALF_PLY_XJFCXY="jjxj2_yh";
    public static final String VALUE_RSEAT_HALF_PLY_XJFCXZ="jjxj2_zh";
    public static final String VALUE_RSEAT_HALF_PLY_CNXH2="half_ply_cnxh2";
    public static final String VALUE_RSEAT_HALF_PLY_WQJM2="half_ply_wqjm2";
    public static final String VALUE_RSEAT_HALF_PLY_BFLB2="half_ply_bflb2";
    public static final String VALUE_RSEAT_HALF_PLY_ZTLB2="half_ply_ztlb2";
    public static final String VALUE_RSEAT_HALF_PLY_XGSP2="half_ply_xgsp2";
    
    /**
     * Each pair differs only in the final "xs" or "xx", for example "half_ply_bflbxs" against
     * "half_ply_bflbxx".
     */
    public static final String VALUE_RSEAT_HALF_PLY_BFLBXS="half_ply_bflbxs";
    public static final String VALUE_RSEAT_HALF_PLY_BFLBXX="half_ply_bflbxx";
    public static final String VALUE_RSEAT_HALF_PLY_CNXHXS="half_ply_cnxhxs";
    public static final String VALUE_RSEAT_HALF_PLY_CNXHXX="half_ply_cnxhxx";
    public static final String VALUE_RSEAT_HALF_PLY_WQJMXS="half_ply_wqjmxs";
    public static final String VALUE_RSEAT_HALF_PLY_WQJMXX="half_ply_wqjmxx";
    public static final String VALUE_RSEAT_HALF_PLY_ZTLBXS="half_ply_ztlbxs";
    public static final String VALUE_RSEAT_HALF_PLY_ZTLBXX="half_ply_ztlbxx";
    public static final String VALUE_RSEAT_HALF_PLY_ZBSPXS="half_ply_zbspxs";
    public static final String VALUE_RSEAT_HALF_PLY_ZBSPXX="half_ply_zbspxx";
    
    
    
    public static final String VALUE_RSEAT_HALF_PLY_PMWHTD="half_ply_pmwhtd";
    public static final String VALUE_RSEAT_HALF_PLY_PMWQTD="half_ply_pmwqtd";
    public static final String VALUE_RSEAT_HALF_PLY_PMWSHDLD="half_ply_pmwshdld";
    public static final String VALUE_RSEAT_HALF_PLY_PMWSHDYL="half_ply_pmwshdyl";
    public static final String VALUE_RSEAT_HALF_PLY_PMWXHDLD="half_ply_pmwxhdld";
    public static final String VALUE_RSEAT_HALF_PLY_PMWXHDYL="half_ply_pmwxhdyl";
    public static final String VALUE_RSEAT_HALF_PLY_SHUANGJIBFZT="half_ply_shuangjibfzt";
    public static final String VALUE_RSEAT_HALF_PLY_SZTAB="lyxj2_tab_click";	
    
    public static final String VALUE_RSEAT_HALF_PLY_JCTJ="half_ply_jctj";
    
	/**
	 * Both end with "_ending", like VALUE_RPAGE_VIEW_OFFLINE_REPLAY's "offline_ending", so
	 * endsWith("_ending") matches all three.
	 */
	public static final String VALUE_RSEAT_OFFLINE_PLAYER_RETURE="back_ending";
	
	public static final String VALUE_RSEAT_OFFLINE_PLAYER_REPLAY="replay_ending";
	
    public static final String VALUE_RPAGE_UNDEFINITION_PAGE="undefinition_page";
    
    /**
     * The zkTA texts mix cases, with a capital "TA" in each. A lower-cased "zkta_button" fails an
     * equals test.
     */
    public static final String VALUE_BLOCK_ONLY_YOU_BTN="zkTA_button";
	
	public static final String VALUE_BLOCK_ONLY_YOU_LIST="zkTA_layer";
	
	public static final String VALUE_RSEAT_ZKTA_IDOL_PIC="zkTA_idolPic";
	
	public static final String VALUE_RSEAT_ZKTA_RK="zkTA_rk";
	public static final String VALUE_RSEAT_CHECK="check";
	
	public static final String VALUE_RSEAT_SDADS_CHJING="sdads_chjng";
	public static final String VALUE_RSEAT_SSGADS_SHCHNG="ssgads_shchng";
	
	/**
	 * Same texts as the QIMO dolby seats above. VALUE_RSEAT_DOLBY_ON_AUTO starts with capital "D"
	 * ("Dolby_on_auto"), so startsWith(VALUE_RSEAT_DOLBY_ON) does not match it.
	 */
	public static final String VALUE_RSEAT_DOLBY_OFF="dolby_off";
	public static final String VALUE_RSEAT_DOLBY_ON="dolby_on";
	public static final String VALUE_RSEAT_DOLBY_NCLICK="dolby_nclick";
	public static final String VALUE_RSEAT_D_CLICK_DOLBY_ON="d_click_dolby_on";
	public static final String VALUE_RSEAT_D_CLICK_DOLBY_OFF="d_click_dolby_off";
	public static final String VALUE_RSEAT_P_CLICK_DOLBY_ON="p_click_dolby_on";
	public static final String VALUE_RSEAT_P_CLICK_DOLBY_OFF="p_click_dolby_off";
	
	public static final String VALUE_RSEAT_DOLBY_ON_AUTO="Dolby_on_auto";
	public static final String VALUE_RSEAT_QP_DJDZM = "QP_djdzm";
	/**
	 * Also starts with capital "D". The neighbouring d_click_ and p_click_ texts are lower case,
	 * with their "d_" or "p_" start before "click_dolby".
	 */
	public static final String VALUE_RSEAT_DOLBY_KTVIP="Dolby_buy";
	
	public static final String VALUE_RSEAT_FULL_PLY_FANHUI="full_ply_fanhui";
	public static final String VALUE_RSEAT_FULL_PLY_BFZT="full_ply_bfzt";
	public static final String VALUE_RSEAT_FULL_PLY_PMWQHD="full_ply_pmwqhd";
	public static final String VALUE_RSEAT_FULL_PLY_GGBFZT="full_ply_ggbfzt";
	public static final String VALUE_RSEAT_FULL_PLY_GGDJNR="full_ply_ggdjnr";
	public static final String VALUE_RSEAT_FULL_PLY_GGJY="full_ply_ggjy";
	public static final String VALUE_RSEAT_FULL_PLY_GGLJXQ="full_ply_ggljxq";
	public static final String VALUE_RSEAT_FULL_PLY_GGMGG="full_ply_ggmgg";
	
	
	public static final String VALUE_RSEAT_FULL_PLY_YIBAI="full_ply_yibai";
	
	/**
	 * The danmaku report and praise texts share "608241_" with VALUE_CAST_RSEAT_DANMU_OPEN_DEFAULT
	 * and CLOSE_DEFAULT further down.
	 */
	public static final String VALUE_RSEAT_DANMAKU_REPORT="608241_report";
	
	public static final String VALUE_RSEAT_DANMAKU_PRAISE="608241_like";
	
	public static final String VALUE_RSEAT_HDR_OPEN="hdr_open";
	public static final String VALUE_RSEAT_HDR_CLOSE="hdr_close";	
	
	/**
	 * Same texts as VALUE_BLOCK_CAST_DEVICE_ASH and VALUE_BLOCK_CLOUD_DEVICE below, so the seat
	 * and block names compare equal.
	 */
	public static final String VALUE_RSEAT_CAST_DEVICE_ASH = "cast_device_ash";
	public static final String VALUE_RSEAT_CLOUD_DEVICE = "cast_device_cloud";
	
	public static final String VALUE_RSEAT_BUYPROP_CLICK="ppbrdcst_buyeqpmnt";
	/**
	 * The ad-show text "cast_landerel_ad" is a prefix of the ad-click text
	 * "cast_landerel_ad_click". startsWith matches both, and equals tells them apart.
	 */
	public static final String VALUE_BLOCK_CAST_DEVICE_LIST_AD_SHOW = "cast_landerel_ad";
	public static final String VALUE_BLOCK_CAST_DEVICE_ASH = "cast_device_ash";
	public static final String VALUE_BLOCK_CLOUD_DEVICE = "cast_device_cloud";
	public static final String VALUE_BLOCK_CAST_DEVICE_LIST_PANEL_SHOW = "cast_device_list";
	public static final String VALUE_BLOCK_CAST_DEVICE_LIST_AD_CLICK = "cast_landerel_ad_click";
	
	
	
	public static final String VALUE_CAST_BLOCK_SEARCH_DEVICE = "cast_device";
	public static final String VALUE_CAST_BLOCK_SEARCH_NODEVICE = "cast_nodevice";
	public static final String VALUE_CAST_BLOCK_WIFI_OPEN = "cast_nd_wifi";	
	public static final String VALUE_CAST_BLOCK_HOTSPOT_OPEN = "cast_nd_redian";	
	public static final String VALUE_CAST_BLOCK_LIULIANG_OPEN = "cast_nd_liuliang";	
	public static final String VALUE_CAST_BLOCK_LIULIANG_CLOSE = "cast_nd_lixian";	
	/**
	 * The five found-count texts are "cast_" plus a letter from A to E plus "Num", so "cast_" +
	 * "C" + "Num" gives VALUE_CAST_BLOCK_DEVICE_FOUND_C_NUM.
	 */
	public static final String VALUE_CAST_BLOCK_DEVICE_FOUND_A_NUM = "cast_ANum";
	public static final String VALUE_CAST_BLOCK_DEVICE_FOUND_B_NUM = "cast_BNum";
	public static final String VALUE_CAST_BLOCK_DEVICE_FOUND_C_NUM = "cast_CNum";
	public static final String VALUE_CAST_BLOCK_DEVICE_FOUND_D_NUM = "cast_DNum";
	public static final String VALUE_CAST_BLOCK_DEVICE_FOUND_E_NUM = "cast_ENum";
	public static final String VALUE_CAST_BLOCK_RATE = "cast_ml_list";
	
	/**
	 * Every dialog text in this group ends "_diag". The two seat texts that follow end "_click"
	 * instead.
	 */
	public static final String VALUE_CAST_BLOCK_QIYIGUO_INSTALL = "cast_qygtsaz_diag";
	public static final String VALUE_CAST_BLOCK_QIYIGUO_PUSHING = "cast_qygts_diag";
	public static final String VALUE_CAST_BLOCK_QIYIGUO_PUSH_FAILED_DOOR = "cast_qyghmclz_diag";
	public static final String VALUE_CAST_BLOCK_QIYIGUO_PUSH_FAILED_NETWORK = "cast_qygnetfail_diag";
	public static final String VALUE_CAST_BLOCK_QIYIGUO_PUSH_SUCCESS = "cast_qygsuc_diag";
	public static final String VALUE_CAST_RSEAT_QIYIGUO_DETAIL = "ckxq_click";
	public static final String VALUE_CAST_RSEAT_QIYIGUO_INSTALL_NOW = "setupnow_click";
	
	public static final String VALUE_CAST_BLOCK_DANMAKU = "cast_danmu_switch";
	/**
	 * Uses a capital "K" in "cast_4K_block". A lower-case "4k" does not match.
	 */
	public static final String VALUE_CAST_BLOCK_4K = "cast_4K_block";
	
	public static final String VALUE_RSEAT_LHFPY_DY = "lhfpy_dy";
	public static final String VALUE_RSEAT_LHFPY_SLW = "lhfpy_slw";
	public static final String VALUE_RSEAT_BACKWARD = "backward";
	public static final String VALUE_RSEAT_FORWARD = "forward";		
	
	public static final String VALUE_RSEAT_LAND_ANIMATION_TIP = "dhwdl_qp"; 
	public static final String VALUE_RSEAT_LAND_ANIMATION_TIP_CLOSE="dhwdl_close";
	public static final String VALUE_RSEAT_FULL_PLY_QINGXIDU="full_ply_qingxidu";
	public static final String VALUE_RSEAT_FULL_PLY_SDAN="full_ply_sdan";	
	public static final String VALUE_RSEAT_FULL_PLY_GBSDAN="full_ply_gbsd";
	public static final String VALUE_RSEAT_FULL_PLY_XJNIANFENTAB="full_ply_xjnianfentab";	
	public static final String VALUE_RSEAT_FULL_PLY_BENDI="full_ply_bendi";
	
	public static final String VALUE_RSEAT_FULL_PLY_GBLB = "full_ply_gblb";
	public static final String VALUE_RSEAT_FULL_PLY_GBTGPTW = "full_ply_gbtgptw";
	public static final String VALUE_RSEAT_FULL_PLY_MORE = "full_ply_more";
	public static final String VALUE_RSEAT_FULL_PLY_DJSF = "full_ply_djsf";
	public static final String VALUE_RSEAT_FULL_PLY_DJXYJ = "full_ply_djxyj";
	public static final String VALUE_RSEAT_FULL_PLY_LANGUANG = "full_ply_languang";
	public static final String VALUE_RSEAT_FULL_PLY_QISHIWU = "full_ply_qishiwu";
	public static final String VALUE_RSEAT_FULL_PLY_WUSHI = "full_ply_wushi";
	public static final String VALUE_RSEAT_FULL_PLY_JISU = "full_ply_jisu";
	public static final String VALUE_RSEAT_FULL_PLY_WQTDLD = "full_ply_wqtdld";
	public static final String VALUE_RSEAT_FULL_PLY_WHTDLD = "full_ply_whtdld";
	public static final String VALUE_RSEAT_FULL_PLY_PMWXHDYL = "full_ply_pmwxhdyl";
	public static final String VALUE_RSEAT_FULL_PLY_PMWSHDLD = "full_ply_pmwshdld";
	public static final String VALUE_RSEAT_FULL_PLY_PMWSHDYL = "full_ply_pmwshdyl";
	public static final String VALUE_RSEAT_FULL_PLY_WQTD = "full_ply_wqtd";
	public static final String VALUE_RSEAT_FULL_PLY_WHTD = "full_ply_whtd";
	public static final String VALUE_RSEAT_FULL_PLY_PMWHHD = "full_ply_pmwhhd";
	public static final String VALUE_RSEAT_FULL_PLY_GAOQING = "full_ply_gaoqing";
	public static final String VALUE_RSEAT_FULL_PLY_CHAOQING = "full_ply_chaoqing";
	public static final String VALUE_RSEAT_FULL_PLY_LIUCHANG = "full_ply_liuchang";
	public static final String VALUE_RSEAT_FULL_PLY_XYTDTD = "full_ply_xytdtd";
	public static final String VALUE_RSEAT_FULL_PLY_XZTDTX = "full_ply_xztdtx";
	public static final String VALUE_RSEAT_FULL_PLY_PMWXHDLD = "full_ply_pmwxhdld";
	public static final String VALUE_RSEAT_FULL_PLY_XJJISHUTAB = "full_ply_xjjishutab";
	public static final String VALUE_RSEAT_FULL_PLY_SHUANGJIBFZT = "full_ply_shuangjibfzt";
	
	public static final String VALUE_RSEAT_FULL_PLY_XJXSHD = "full_ply_xjxshd";
	public static final String VALUE_RSEAT_FULL_PLY_XJXXHD = "full_ply_xjxxhd";
	public static final String VALUE_RSEAT_FULL_PLY_XUANJIRUKOU = "full_ply_xuanjirukou";
    
	public static final String VALUE_RSEAT_BFQ_SUBSCRIBE = "1412042_button_sub";
	
	/**
	 * Although named FULL_PLY, most PAD_ texts here start "half_ply_" and equal their
	 * VALUE_RSEAT_HALF_PLY_ counterparts. PAD_VALUE_RSEAT_FULL_PLY_LANGUANG keeps
	 * "full_ply_languang", and PAD_VALUE_RSEAT_FULL_PLY_PMWQHD holds "half_ply_pmwqtd", the text
	 * of VALUE_RSEAT_HALF_PLY_PMWQTD.
	 */
	public static final String PAD_VALUE_RSEAT_FULL_PLY_BFZT = "half_ply_bfzt";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_FANHUI = "half_ply_fanhui";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_GBLB = "half_ply_gblb";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_GGBFZT = "half_ply_ggztbf";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_GGDJNR = "half_ply_ggdjnr";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_GGJY = "half_ply_ggjy";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_GGLJXQ = "half_ply_ggljxq";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_GGMGG = "half_ply_ggmgg";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_LANGUANG = "full_ply_languang";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_PMWHHD = "half_ply_pmwhhd";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_PMWQHD = "half_ply_pmwqtd";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_PMWSHDLD = "half_ply_pmwshdld";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_PMWSHDYL = "half_ply_pmwshdyl";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_PMWXHDLD = "half_ply_pmwxhdld";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_PMWXHDYL = "half_ply_pmwxhdyl";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_SHUANGJIBFZT = "half_ply_shuangjibfzt";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_WHTD = "half_ply_whtd";
	public static final String PAD_VALUE_RSEAT_FULL_PLY_WQTD = "half_ply_wqtd";
	public static final String PAD_VALUE_RSEAT_HALF_PLY_BFZT = "half_ply_bfzt";
	public static final String PAD_VALUE_RSEAT_HALF_PLY_FANHUI = "half_ply_fanhui";
    
	/**
	 * Every share seat starts "share_", including the general VALUE_RSEAT_SHARE_CLICK. A
	 * startsWith("share_") test cannot single out a platform text.
	 */
	public static final String VALUE_RSEAT_SHARE_CLICK="share_click";
	public static final String VALUE_RSEAT_SHARE_PAOPAO="share_paopao";
	public static final String VALUE_RSEAT_SHARE_QQ_FRIEND="share_qq_friend";
	public static final String VALUE_RSEAT_SHARE_QQ_ZONE="share_qq_zone";
	public static final String VALUE_RSEAT_SHARE_WEIBO="share_weibo";
	public static final String VALUE_RSEAT_SHARE_WECHAT_FRIEND= "share_wechat_friend";
	public static final String VALUE_RSEAT_SHARE_ZHIFUBAO_FRIEND= "share_zhifubao_friend";
	public static final String VALUE_RSEAT_SHARE_WECHAT_CIRCLE= "share_wechat_circle";
	public static final String VALUE_RSEAT_SHARE_FACEBOOK = "share_facebook";
	public static final String VALUE_RSEAT_SHARE_LINK = "share_link";
	
	public static final String VALUE_RSEAT_FULL_PLY_MANP = "full_ply_manp";
	public static final String VALUE_RSEAT_FULL_PLY_TGPTW = "full_ply_tgptw";
	
	public static final String VALUE_RSEAT_PL_COMMENT_ICON = "comment_reply_click";
	public static final String VALUE_RSEAT_PL_FBPL = "comment_send_click";
	public static final String VALUE_RSEAT_PL_REPLY_ICON = "reply_reply_click";
	
	//倍速
	public static final String VALUE_RSEAT_PLAY_SPEED_100 = "bsbfzc";
	/**
	 * The speed suffixes do not follow the percent. With 125, 150 and 200 the texts are "bsbf125",
	 * "bsbf15" and "bsbf2", so "bsbf" + 150 would give "bsbf150", which matches nothing. The same
	 * four texts appear again as VALUE_RSEAT_SPEED_.
	 */
	public static final String VALUE_RSEAT_PLAY_SPEED_125 = "bsbf125";
	public static final String VALUE_RSEAT_PLAY_SPEED_150 = "bsbf15";
	public static final String VALUE_RSEAT_PLAY_SPEED_200 = "bsbf2";
	public static final String VALUE_RSEAT_PLAY_SPEED_ENTRY = "bsbfrk"; 			
	
	public static final String VALUE_RSEAT_HALF_PLY_LTS = "half_ply_lts";
	public static final String VALUE_RSEAT_HALF_PLY_HHLTS = "half_ply_hhlts";
	/**
	 * Named FULL_PLY but holds "half_ply_shuangjizt". It also differs from
	 * VALUE_RSEAT_FULL_PLY_SHUANGJIBFZT, which is "full_ply_shuangjibfzt".
	 */
	public static final String VALUE_RSEAT_FULL_PLY_SHUANGJIZT = "half_ply_shuangjizt";
	public static final String VALUE_RSEAT_HALF_PLY_META = "half_ply_meta";
	public static final String VALUE_RSEAT_HALF_PLY_METAZK = "half_ply_metazk";
	public static final String VALUE_RSEAT_HALF_PLY_WQTD = "half_ply_wqtd";
	public static final String VALUE_RSEAT_HALF_PLY_WHTD = "half_ply_whtd";
	
	
	/**
	 * Same text as VALUE_BLOCK_DOLBY_BLOCK above, so either name yields "dolby_block".
	 */
	public static final String VALUE_BLOCK_QIMO_CAST_DOLBY_BLOCK = "dolby_block";
	
	/**
	 * Each _Y and _N text adds "_y" or "_n" to a shorter download text, so
	 * startsWith(VALUE_RSEAT_DOWNLOAD_ALL) matches "download_all", "download_all_y" and
	 * "download_all_n".
	 */
	public static final String VALUE_RSEAT_DOWNLOAD_ALL_Y = "download_all_y";
	public static final String VALUE_RSEAT_DOWNLOAD_ALL_N = "download_all_n";
	public static final String VALUE_RSEAT_DOWNLOAD_CANCEL_Y = "download_cancel_y";
	public static final String VALUE_RSEAT_DOWNLOAD_CANCEL_N = "download_cancel_n";
	public static final String VALUE_RSEAT_DOWNLOAD_ADD_PLAYING = "download_add_playing";
	public static final String VALUE_RSEAT_DOWNLOAD_ALL = "download_all";
	public static final String VALUE_RSEAT_DOWNLOAD_ADD = "download_add";
	public static final String VALUE_RSEAT_DOWNLOAD_CANCEL = "download_cancel";
	public static final String VALUE_RSEAT_DOWNLOAD_CANCEL_PLAYING = "download_cancel_playing";
	public static final String VALUE_RSEAT_DOWNLOAD_CANCEL_CPT = "download_cancel_cpt";
	
	public static final String VALUE_BLOCK_DOWNLOAD_SELECT_DSP = "download_select_dsp";
	
	public static final String VALUE_RSEAT_APPSTORE_LANDSCAPE_DOWNLOAD_TIP_CLICK = "601291_dwldtipclk";
	
	public static final String VALUE_BLOCK_OFFLINE_REPLAY="offline_ending";
	
	/**
	 * These texts mix cases ("VR_OFF", "VR_ON"), and the 360 pair starts with digits. Compare them
	 * exactly with equals.
	 */
	public static final String VALUE_RSEAT_NORMAL_VR_OFF="normal_player_moer_VR_OFF";
	
	public static final String VALUE_RSEAT_NORMAL_VR_ON = "normal_player_moer_VR_ON";
	
	public static final String VALUE_RSEAT_360_VR_OFF="360_player_moer_VR_OFF";
	
	public static final String VALUE_RSEAT_360_VR_ON = "360_player_moer_VR_ON";
	
	public static final String VALUE_RSEAT_WQ_QJDJ = "hp1_wqdjtab";
	public static final String VALUE_RSEAT_WQ_QJYTZ = "hp1_wqyhtab";
	public static final String VALUE_RSEAT_WQ_QJZTZ = "hp1_wqzhtab";
	public static final String VALUE_RSEAT_HALF_PLY_XLSH = "hp1_xlsh";
	public static final String VALUE_RSEAT_HALF_PLY_XLXH = "hp1_xlxh";
	public static final String PAD_VALUE_RSEAT_XJ_QJDJ= "hp1_xjdjtab";
	
	/**
	 * "player_tabs" is the end of VALUE_RPAGE_OUTSITE_PLAY's "tp_player_tabs", so an endsWith or
	 * contains test matches both.
	 */
	public static final String VALUE_RPAGE_TW_VIP_EXPIRATION="player_tabs";
	
	public static final String VALUE_RSEAT_SEND_COMMENT="reply";
	
	/**
	 * The open and close texts differ in their number part as well as their ending: "140743_opn"
	 * against "140742_cls". The default variants use "608241_" instead.
	 */
	public static final String VALUE_CAST_RSEAT_DANMU_OPEN="140743_opn";
	public static final String VALUE_CAST_RSEAT_DANMU_CLOSE="140742_cls";
	public static final String VALUE_CAST_RSEAT_DANMU_OPEN_DEFAULT="608241_opn_default";
	public static final String VALUE_CAST_RSEAT_DANMU_CLOSE_DEFAULT="608241_cls_default";
	
	/**
	 * The text keeps a space after the underscore, "dm_ redenvelop", and an equals test must
	 * include that space.
	 */
	public static final String VALUE_RPAGE_ADRESS = "dm_ redenvelop"; 
	public static final String VALUE_RPAGE_DANMAKU_USE_TIME = "dm_timer_on";
	public static final String VALUE_RPAGE_DANMAKU_OFF_TIME = "dm_timer_off";
	
	public static final String VALUE_BLOCK_DOWNLOAD_GUIDE="download_1_1";
	
	public static final String VALUE_RSEAT_LIVE_ZB_NAME="live_zb_name";
	public static final String VALUE_RSEAT_LIVE_DMFS="live_dmfs";
	public static final String VALUE_RSEAT_LIVE_CURRENT_TIPS="live_zb";//当前直播提示
	public static final String VALUE_RSEAT_LIVE_DY="live_dy";
	public static final String VALUE_RSEAT_LIVE_QXDY="live_qxdy";
	public static final String VALUE_RSEAT_LIVE_DM="live_dm";
	public static final String VALUE_RSEAT_LIVE_PORTRAIT="live_portrait";
	public static final String VALUE_RSEAT_LIVE_PER_VIP="live_per_vip";
	public static final String VALUE_RSEAT_LIVE_DY_FCBTN="live_dy_fcbtn";
	public static final String VALUE_RSEAT_LIVE_DY_FCQX="live_dy_fcqx";
	public static final String VALUE_RSEAT_LIVE_DY_RK="live_dy_rk";
	
	public static final String VALUE_RSEAT_BFQ_DBQ="skjs_dbq";
	public static final String VALUE_RSEAT_BFQ_HYPK="skjs_vip";
	public static final String VALUE_RSEAT_BFQ_QYDB="skjs_vipff";
	
	/**
	 * The two 4K dialog texts hold the same words in swapped order, "4K_danmu_diag" against
	 * "danmu_4K_diag", so they are distinct strings.
	 */
	public static final String VALUE_CAST_BLOCK_4K_DANMU_DIAG = "4K_danmu_diag";	
	public static final String VALUE_CAST_BLOCK_DANMU_4K_DIAG="danmu_4K_diag";
	/**
	 * The seat "cast_mldl" and the block "cast_ml_dl" differ only by an underscore. Both share the
	 * "cast_ml" start with VALUE_CAST_BLOCK_RATE's "cast_ml_list".
	 */
	public static final String VALUE_CAST_RSEAT_DONGLE_AD = "cast_mldl";
	public static final String VALUE_CAST_BLOCK_DONGLE_AD="cast_ml_dl";
	
	public static final String VALUE_CAST_RAPGE_SEARCH_VOICE="voice_cast";
	public static final String VALUE_CAST_RAPGE_SEARCH_VOICE_LIST="cast_list";
	
	public static final String VALUE_RSEAT_MULTICAMERA_SWITCH_UP="switch_up";
	public static final String VALUE_RSEAT_MULTICAMERA_SWITCH_DOWN="switch_down";
	
	public static final String VALUE_CAST_RSEAT_SEARCH_VOICE_ON="cast_on";
	
	/**
	 * The three ints are distinct and consecutive, 20, 21 and 22, so a switch over them cannot hit
	 * duplicate case labels. Int constants are copied into callers at compile time, like the
	 * strings.
	 */
	public static final int VALUE_TYPE_CLICK = 20;
	public static final int VALUE_TYPE_AREA_DISPLAY = 21;
	public static final int VALUE_TYPE_DISPLAY = 22;
	
	//截屏
	public static final String VALUE_RSEAT_JP = "JP";
	public static final String VALUE_RSEAT_JP_BENDI = "JP-bendi";
	public static final String VALUE_RSEAT_JP_DONE = "JP-done";
	public static final String VALUE_RSEAT_JP_DONE1 = "JP-done1";
	public static final String VALUE_RSEAT_JP_GIF = "JP-GIF";
	public static final String VALUE_RSEAT_JP_GIFTAB = "JP-giftab";
	public static final String VALUE_RSEAT_JP_JIETU = "JP-jietu";
	/**
	 * "JP_over" uses an underscore where the other screenshot texts use a hyphen after "JP".
	 * startsWith("JP-") misses it, while startsWith("JP") also catches VALUE_RSEAT_JP itself.
	 */
	public static final String VALUE_RSEAT_JP_OVER = "JP_over";
	public static final String VALUE_RSEAT_JP_PD = "JP-pd";
	public static final String VALUE_RSEAT_JP_PD_UNABLE = "JP-pd-unable";
	public static final String VALUE_RSEAT_JP_SHIPINTAB = "JP-shipintab";
    
    /**
     * The speed values are whole percents. Turning one into a factor needs float division: 125 /
     * 100f gives 1.25, while int division 125 / 100 gives 1, and 150 / 100 likewise gives 1.
     */
    public static final int PLAY_SPEED_PERCENT_100 = 100;                //100%
    public static final int PLAY_SPEED_PERCENT_125 = 125;				  //125%
    public static final int PLAY_SPEED_PERCENT_150 = 150;				  //150%
    public static final int PLAY_SPEED_PERCENT_200 = 200;				  //200%
   
   /**
    * The three tags are capitalised words, so exact equals needs "PlaySpeed", "Dolby" and
    * "Earphone" with that case.
    */
   public static final String FUNCTION_TAG_PLAY_SPEED="PlaySpeed";
    
   public static final String FUNCTION_TAG_DOLBY="Dolby";
   
   public static final String FUNCTION_TAG_EARPHONE="Earphone";
   
   /**
    * These four texts repeat VALUE_RSEAT_PLAY_SPEED_100 to _200. Both sets compare equal, so
    * either name may be used in a test.
    */
   public static final String VALUE_RSEAT_SPEED_NORMAL="bsbfzc";
   
   public static final String VALUE_RSEAT_SPEED_125="bsbf125";
   
   public static final String VALUE_RSEAT_SPEED_150="bsbf15";

   public static final String VALUE_RSEAT_SPEED_200="bsbf2";
   
   public static final String VALUE_BLOCK_BACK_POP_LAYER="hike_back";
   
   public static final String VALUE_BLOCK_COMMENT ="P:0200120";
   
   public static final String VALUE_BLOCK_COMMENT_PANEL ="P:0200120b";
   
   /**
    * VALUE_BLOCK_CARD_PAOPAO and VALUE_BLOCK_PORTRAIT_CARD_PAOPAO both hold "card_paopao".
    */
   public static final String VALUE_BLOCK_CARD_PAOPAO="card_paopao";
   
   public static final String VALUE_BLOCK_PORTRAIT_CARD_PAOPAO="card_paopao";
   
   public static final String VALUE_BLOCK_DETAIL_PAOPAO="detail_paopao";
   
   /**
    * These "O:" block texts share the start "O:0208" and differ only in the remaining digits, so
    * compare the whole string. The BLOKC name is used as it stands.
    */
   public static final String VALUE_BLOCK_FEED_CIRCLE="O:0208000130";
   
   public static final String VALUE_BLOKC_FEED_RELATE_CIRCLE="O:0208000140";
   
   public static final String VALUE_BLOCK_FEED_TOPIC="O:0208000150";
   
   public static final String VALUE_BLOCK_FEED_DETAIL_COMMENT="O:0208010230";
   
   public static final String VALUE_BLOCK_FEED_DETAIL_PUBLISH="paopao_detail_caozuolan";
   
   public static final String VALUE_BLOCK_HALF_CAOZUOLAN="half_caozuolan";
   
   public static final String VALUE_BLOCK_SHAREPANEL="sharepanel";
   
   /**
    * Named FULL_PLY but holds "half_ply_ggzt". VALUE_RSEAT_HALF_PLY_GGZTBF starts with this text,
    * so startsWith matches both.
    */
   public static final String VALUE_RSEAT_FULL_PLY_GGZT = "half_ply_ggzt";
   
   public static final String VALUE_BLOCK_SHARE_RE="sharere";
   
   public static final String VALUE_BLOCK_HALF_TAB="half_tab";
   
   public static final String VALUE_BLOCK_INPAGE="inpage";
   
   public static final String VALUE_BLOCK_LAND_MORE="more2";
   
   /**
    * Each "p_" block text is "p_" plus its plain counterpart, for example "p_" +
    * "download_dolby_on" gives "p_download_dolby_on". endsWith("download_dolby") matches both the
    * plain and the "p_" entrance texts.
    */
   public static final String VALUE_BLOCK_DOWNLOAD_DOLBY="download_dolby";
   
   
   public static final String VALUE_BLOCK_P_DOWNLOAD_DOLBY="p_download_dolby";
   
   public static final String VALUE_BLOCK_DOWNLOAD_DOLBY_OFF="download_dolby_off";
   
   public static final String VALUE_BLOCK_P_DOWNLOAD_DOLBY_OFF="p_download_dolby_off";
   
   public static final String VALUE_BLOCK_DOWNLOAD_DOLBY_ON="download_dolby_on";
   
   public static final String VALUE_BLOCK_P_DOWNLOAD_DOLBY_ON="p_download_dolby_on";
   
   public static final String VALUE_BLOCK_DOWNLOAD_ENTRANCE="download_entrance";
   
   public static final String VALUE_BLOCK_DOWNLOAD_ENTRANCE_VIP="download_entrance_vip";
   
   public static final String VALUE_BLOCK_MOVIE_RATING = "score_show";
   
   /**
    * The toast text "lltx-2" starts with "lltx", so only equals separates it from
    * VALUE_BLOCK_NET_DATA_PLAY_TIPS.
    */
   public static final String VALUE_BLOCK_NET_DATA_PLAY_TIPS_TOAST = "lltx-2";
   public static final String VALUE_BLOCK_NET_DATA_PLAY_TIPS = "lltx";
   public static final String VALUE_RSEAT_NET_DATA_PLAY_JXBF = "jxbf";
   
   /**
    * "dzmcard" and "dygcard" share their stems with the seat texts "full_dzm" and "full_dyg". A
    * contains("dzm") test matches both block and seat.
    */
   public static final String VALUE_BLOCK_DZMCARD = "dzmcard";
   
   public static final String VALUE_BLOCK_DUOYINGUIFUCENG = "dygcard";
}
