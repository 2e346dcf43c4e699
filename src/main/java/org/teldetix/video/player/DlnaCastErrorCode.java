/*
 * Converts cast failure codes between a string form (an A, ST_ or Q prefix plus digits) and a
 * packed integer form, and turns integer codes into user-facing failure text.
 * dashCodeToDashErrorCode and getErrorcodeByVrs parse strings by adding the digits to a per-level
 * base of 99, 88 or 77 times 100000. isDashErrorCode recognises those ranges by integer division,
 * and dashErrorCodeToDashCode rebuilds the string. determineFailedDescription picks a localized
 * message for device, live-replay and packed codes, delegating packed ones to
 * dashErrorCodeToDashErrorDescription, and stores the result in the DlanPlayDataCenter singleton.
 */
package org.teldetix.video.player;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.app.ResourcesTool;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.velreren.speaker.event.PlayerCallbackEvent;

/**
 *
 * DLNA投屏播放错误码
 *
 * 索引：
 * NUM_MASK = 100000;
 * NUM_BASE_1_LEVEL = 99*NUM_MASK;
 * NUM_BASE_2_LEVEL = 88*NUM_MASK;
 * NUM_BASE_3_LEVEL = 77*NUM_MASK;
 *
 * 一级码：内部错误
 * 二级码：播放失败
 * 三级码：授权异常
 *
 */

public class DlnaCastErrorCode {
    /**
     * Returned when a non-empty code has no known prefix or its digits do not parse. It differs
     * from DEFAULT_CODE, which means the input was empty.
     */
    public static final int UNKNOW_ERROR_CODE = 106;
    public static final int BUILD_URL_FAILED_CODE = 103;
    public static final int GET_M3U8_URL_FAILED_CODE = 104;
    // 直播回看
    public static final int DLNA_LIVE_HUIKAN_CODE =105;

    // 默认错误码
    public static final int DEFAULT_CODE = -1;

    public  static final  String TIMESTAMP_EXPIRED = "A00020";
    /**
     * Packed forms of A00301 and A00302: 9900000 + 301 and 9900000 + 302, the same values
     * dashCodeToDashErrorCode produces.
     */
    public static final int CODE_A00301_NUM = 9900301;
    public static final int CODE_A00302_NUM = 9900302;

    /**
     * Packed ST_ codes are 8800000 plus the ST number, e.g. 8800000 + 501 = 8800501. The 701 to
     * 703 values are the cases isDashDrmErrorCode tests.
     */
    public static final int CODE_ST_501_NUM = 8800501;
    public static final int CODE_ST_502_NUM = 8800502;
    public static final int CODE_ST_701_NUM = 8800701;
    public static final int CODE_ST_702_NUM = 8800702;
    public static final int CODE_ST_703_NUM = 8800703;

    /**
     * Packed Q codes, e.g. Q00501 gives 7700000 + 501 = 7700501.
     */
    public static final int CODE_Q00501_NUM = 7700501;
    public static final int CODE_Q00503_NUM = 7700503;
    public static final int CODE_Q00504_NUM = 7700504;
    public static final int CODE_Q00505_NUM = 7700505;
    public static final int CODE_Q00506_NUM = 7700506;

    // platform limited
    public static final int ST_PLATFORM_LIMITED = 501;
    // 地域受限
    public static final int ST_GEOGRAPHICALLY_RESTRICTED = 502;
    /**
     * These suffixes are added to NUM_BASE_2_LEVEL to form switch labels and DRM checks, so their
     * sums must equal CODE_ST_70x_NUM.
     */
    public static final int ST_QIYI_DRM_ERROR = 702;
    public static final int ST_INTERTRUST_DRM_ERROR = 701;
    public static final int ST_IRDETO_DRM_ERROR = 703;

    //Exception
    //boss token authenticate error
    public static final int ST_BOSS_AUTHENTICATION_ERROR = 800;
    public static final int ST_BOSS_AUTH_ERROR = 110;


    /**
     * 一级码，内部错误
     */
    public static final String STR_PERFIX_1_LEVEL     = "A";
    public static final int NUM_PERFIX_1_LEVEL      = 99;
    /**
     * Each level base is its prefix number times this mask (99 * 100000 = 9900000), which leaves
     * five decimal digits for the code's own number. isDashErrorCode divides by the mask to
     * recover the prefix.
     */
    public static final int NUM_MASK                = 100000;
    public static final int NUM_BASE_1_LEVEL        = 9900000;

    /**
     * 二级码，播放失败
     */
    public static final String STR_PERFIX_2_LEVEL     = "ST_";
    public static final int NUM_PERFIX_2_LEVEL      = 88;
    public static final int NUM_BASE_2_LEVEL        = 8800000;

    /**
     * 三级码，授权异常，验证失败
     */
    public static final String STR_PERFIX_3_LEVEL     = "Q";
    public static final int NUM_PERFIX_3_LEVEL      = 77;
    public static final int NUM_BASE_3_LEVEL        = 7700000;


    public static final String AUTHENTICATE_FAILED = "Q00501";
    public static final String NOPREVIEW_AUTHENTICATE_FAILED_LOGGED = "Q00503";
    public static final String NOPREVIEW_AUTHENTICATE_FAILED_NOT_LOGGED = "Q00505";
    public static final String PREVIEW_AUTHENTICATE_FAILED_LOGGED = "Q00504";
    public static final String PREVIEW_AUTHENTICATE_FAILED_NOT_LOGGED = "Q00506";


    // 直播是回看数据(非直播)
    public static final String DLNA_LIVE_HUIKAN = "K0003";

    /**
     * 直播接口返回码前缀
     */
    public static final String REQUEST_LIVE_INVALID_CODE_PREFIX = "L_";
    public static final String REQUEST_LIVE_INVALID_CODE_DESC = "live response code invalid";

    /**
     * DLNA
     */
    public static final String LIVE_IS_HUIKAN_STATUS_CODE = "300006";
    public static final String LIVE_IS_HUIKAN_STATUS_DESC = "live is in uncast status";
    public static final String DASH_RESPONSE_NO_ST_CODE = "300022";
    public static final String DASH_RESPONSE_NO_ST_DESC = "st not found in Dash response";
    public static final String DASH_RESPONSE_SELECT_URL_NULL_CODE = "300029";
    public static final String DASH_RESPONSE_SELECT_URL_NULL_DESC = "Dash response selected bid,url is null";
    public static final String DASH_RESPONSE_M3U8_NULL_CODE = "300030";
    public static final String DASH_RESPONSE_M3U8_NULL_DESC = "Dash response m3u8 url is empty";
    public static final String DASH_RESPONSE_OBJ_NULL_CODE = "300020";
    public static final String DASH_RESPONSE_OBJ_NULL_DESC = "Dash response json object is null";
    public static final String DASH_RESPONSE_DATA_NULL_CODE = "300021";
    public static final String DASH_RESPONSE_DATA_NULL_DESC = "Dash response json data is null";
    public static final String DASH_RESPONSE_DATA_IN_NULL_CODE = "300024";
    public static final String DASH_RESPONSE_DATA_IN_NULL_DESC = "parameter json data in is null";
    public static final String DASH_RESPONSE_QIMO_IN_NULL_CODE = "300025";
    public static final String DASH_RESPONSE_QIMO_IN_NULL_DESC = "parameter qimoVideo is null";
    public static final String DASH_RESPONSE_QIMO_NULL_CODE = "300026";
    public static final String DASH_RESPONSE_QIMO_NULL_DESC = "parameter video is null";
    public static final String DASH_RESPONSE_P_NULL_CODE = "300031";
    public static final String DASH_RESPONSE_P_NULL_DESC = "Dash response json p is null";
    public static final String DASH_RESPONSE_PROGRAM_NULL_CODE = "300027";
    public static final String DASH_RESPONSE_PROGRAM_NULL_DESC = "Dash response json program is null";
    public static final String DASH_RESPONSE_SELECT_CANT_PLAY_CODE = "300028";
    public static final String DASH_RESPONSE_SELECT_CANT_PLAY_DESC = "Cant play selected bid";
    public static final String PARAMETER_DEVICE_NULL_CODE = "300037";
    public static final String PARAMETER_DEVICE_NULL_DESC = "parameter device is null";
    public static final String PUSH_SUCCESS_STATE_FINISH_CODE = "300033";
    public static final String PUSH_SUCCESS_STATE_FINISH_DESC = "dmr state is finish";
    public static final String PUSH_SUCCESS_GET_STATE_ERROR_CODE = "300032";
    public static final String PUSH_SUCCESS_GET_STATE_ERROR_DESC = "dmr get state error";
    public static final String PUSH_SUCCESS_STATE_STOPPED_CODE = "300034";
    public static final String PUSH_SUCCESS_STATE_STOPPED_DESC = "dmr state is stopped";
    public static final String PARAMETER_QIMO_M3U8_NULL_CODE = "300010";
    public static final String PARAMETER_QIMO_M3U8_NULL_DESC = "parameter Qimo m3u8 url is empty";
    public static final String BOSS_TOKEN_AUTHORIZE_FAILED_PREFIX = "BTAF_";
    public static final String BOSS_TOKEN_AUTHORIZE_FAILED_DESC = "boss authorize failed";
    /**
     * Same text as STR_PERFIX_2_LEVEL, so a code built with this prefix is parsed by the level-2
     * branch of dashCodeToDashErrorCode.
     */
    public static final String REQUEST_DASH_FAILED_ST_PREFIX = "ST_";
    public static final String REQUEST_LIVE_INVALID_RESPONSE_PREFIX = "LFN_";
    public static final String REQUEST_LIVE_INVALID_RESPONSE_DESC = "live request failed";
    public static final String REQUEST_VRS_FAILED_PREFIX = "VFN_";
    public static final String BOSS_TOKEN_REQUEST_FAILED_DESC = "boss token request failed";
    public static final String BOSS_TOKEN_REQUEST_FAILED_CODE = "300007";
    public static final String GENARAL_URL_NULL_CODE = "300001";
    public static final String GENARAL_URL_NULL_DESC = "generate tmts url null";
    public static final String GENARAL_LIVE_URL_NULL_CODE = "300005";
    public static final String GENARAL_LIVE_URL_NULL_DESC = "generate live url null";
    public static final String AUTHENTICATE_FAILED_BOSS_DATA_EMPTY_CODE = "300035";
    public static final String AUTHENTICATE_FAILED_BOSS_DATA_EMPTY_DESC = "auth failed boss data is null";
    public static final String AUTHENTICATE_FAILED_ERRORCODE_DATA_EMPTY_CODE = "300036";
    public static final String AUTHENTICATE_FAILED_ERRORCODE_DATA_EMPTY_DESC = "auth failed code data is null";
    public static final String DASH_RESPONSE_FAILED_CODE_DESC = "Response code Failed!";
    public static final String DASH_RESPONSE_FAILED_ST_DRM_DESC = "ST code is DRM Video!";
    public static final String DASH_RESPONSE_FAILED_ST_DESC = "ST code Failed!";
    public static final String PARSER_M3U8_DATA_ERROR = "300015";

    @Deprecated
    public static final String DATA_CENTER_M3U8_NULL_CODE = "300012";
    @Deprecated
    public static final String DATA_CENTER_M3U8_NULL_DESC = "data center m3u8 url is empty";
    @Deprecated
    public static final String DATA_M3U8_NULL_CODE = "300016";
    @Deprecated
    public static final String HTTP_RESPONSE_M3U8_NULL_CODE = "300013";
    @Deprecated
    public static final String HTTP_RESPONSE_M3U8_NULL_DESC = "http response m3u8 url is empty";
    @Deprecated
    public static final String PARSER_M3U8_UNKNOWN_ERROR = "300014";
    @Deprecated
    public static final String PARSER_RESPONSE_EXCEPTION_CODE = "300003";
    @Deprecated
    public static final String VIDEO_SET_M3U8_NULL_CODE = "300017";
    @Deprecated
    public static final String VIDEO_SET_M3U8_NULL_DESC = "video m3u8 url is empty";
    @Deprecated
    public static final String VRS_RESPONSE_DATA_NULL_CODE = "300011";
    @Deprecated
    public static final String VRS_RESPONSE_M3U8_NULL_CODE = "300004";
    @Deprecated
    public static final String VRS_RESPONSE_M3U8_NULL_DESC = "vrs response m3u8 url is empty";
    @Deprecated
    public static final String VRS_RESPONSE_NULL_CODE = "300002";

    /**
     * 将A/ST_/Q开头的错误码转为整型错误码
     *
     * @param errorCode
     * @return 转换后的错误码，无法识别时为 {@link DlnaCastErrorCode#UNKNOW_ERROR_CODE}
     */
    public static int dashCodeToDashErrorCode(String errorCode) {
        // Null or empty input yields -1 rather than 106.
        if (TextUtils.isEmpty(errorCode)) {
            return DEFAULT_CODE;
        }
        try {
            // Prefixes are tested in the order A, ST_, Q. The digits after the matched prefix are
            // parsed and added to that level's base, e.g. "ST_702" gives 8800000 + 702 = 8800702
            // and "Q00504" gives 7700000 + 504 = 7700504.
            if (errorCode.startsWith(STR_PERFIX_1_LEVEL)) {
                return NUM_BASE_1_LEVEL + Integer.valueOf(errorCode.substring(STR_PERFIX_1_LEVEL.length()));
            } else if (errorCode.startsWith(STR_PERFIX_2_LEVEL)) {
                return NUM_BASE_2_LEVEL + Integer.valueOf(errorCode.substring(STR_PERFIX_2_LEVEL.length()));
            } else if (errorCode.startsWith(STR_PERFIX_3_LEVEL)) {
                return NUM_BASE_3_LEVEL + Integer.valueOf(errorCode.substring(STR_PERFIX_3_LEVEL.length()));

            } else {
                return UNKNOW_ERROR_CODE;
            }

        } catch (NumberFormatException e) {
            // Non-numeric text after a known prefix, such as "A12x", ends here and is reported as
            // 106.
            return UNKNOW_ERROR_CODE;
        }
    }

    /**
     * {@link DlnaCastErrorCode#dashCodeToDashErrorCode(String)} 的逆转换<br/>
     * @param errorCode
     * @return
     */
    public static String dashErrorCodeToDashCode(int errorCode) {
        // Only integers whose value divided by 100000 is 99, 88 or 77 are converted; every other
        // value becomes the empty string.
        if (!isDashErrorCode(errorCode))
            return "";
        String errorStr = String.valueOf(errorCode);
        if (errorStr.startsWith(String.valueOf(NUM_PERFIX_1_LEVEL))) {
            // Levels 1 and 3 keep every digit after the two-digit prefix: 9900301 gives "A" +
            // "00301" = "A00301", which matches the five-digit form of the A and Q constants.
            return STR_PERFIX_1_LEVEL + errorStr.substring(String.valueOf(NUM_PERFIX_1_LEVEL).length());
        } else if (errorStr.startsWith(String.valueOf(NUM_PERFIX_2_LEVEL))) {
            // Level 2 skips four characters, two more than the prefix digits, so the leading zeros
            // are dropped: 8800501 gives "ST_" + "501" = "ST_501".
            return STR_PERFIX_2_LEVEL + errorStr.substring(STR_PERFIX_2_LEVEL.length() + 1);
        } else if (errorStr.startsWith(String.valueOf(NUM_PERFIX_3_LEVEL))) {
            return STR_PERFIX_3_LEVEL + errorStr.substring(String.valueOf(NUM_PERFIX_3_LEVEL).length());
        }
        return "";
    }

    /**
     * 判断错误码是否是Dash的错误码
     * @param errorCode
     * @return true if is Dash errorCode, else false
     */
    public static boolean isDashErrorCode(int errorCode) {
        // Integer division keeps only the leading digits, e.g. 8800702 / 100000 = 88. So every
        // value from 9900000 to 9999999, 8800000 to 8899999 or 7700000 to 7799999 qualifies.
        int num = errorCode / NUM_MASK;
        return num == NUM_PERFIX_1_LEVEL || num == NUM_PERFIX_2_LEVEL || num == NUM_PERFIX_3_LEVEL;
    }

    /**
     * 判断是否是DRM错误码
     * @param errorCode
     * @return true if is DRM errorCode, else false
     */
    public static boolean isDashDrmErrorCode(int errorCode) {

        // Matches only 8800702, 8800701 and 8800703. Other ST codes, including 501 and 502, return
        // false.
        if( errorCode == NUM_BASE_2_LEVEL + ST_QIYI_DRM_ERROR
                || errorCode == NUM_BASE_2_LEVEL + ST_INTERTRUST_DRM_ERROR
                || errorCode == NUM_BASE_2_LEVEL + ST_IRDETO_DRM_ERROR ){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据错误码判断错误的详细原因，并保存到DlanPlayDataCenter
     * @param errorCode
     */
    public static void determineFailedDescription(Context context, int errorCode) {
        String failedReason;
        DlanPlayDataCenter dataCenter = DlanPlayDataCenter.getInstance();
        // When the data center singleton is null, nothing is computed or stored.
        if(dataCenter != null) {
            // 10010 is tested before the 10001 to 10012 range so that it gets the restart message
            // instead of not-supported. Codes 10013 to 10016, and 10026 and above, fall through to
            // the later checks.
            if (errorCode == 10010) {
                failedReason =  context.getString(ResourcesTool.getResourceIdForString("dlan_play_state_need_restart"));
            } else if (errorCode > 10000 && errorCode < 10013) {
                failedReason =  context.getString(ResourcesTool.getResourceIdForString("dlan_play_state_not_support"));
            } else if (errorCode > 10016 && errorCode < 10026) {
                failedReason =  context.getString(ResourcesTool.getResourceIdForString("dlan_play_state_need_check_network"));
            } else if (errorCode == 105) {
                failedReason = context.getString(ResourcesTool.getResourceIdForString("dlan_video_live_huikan"));
            } else if (isDashErrorCode(errorCode)) {
                // Packed codes go through dashErrorCodeToDashErrorDescription, which shows the
                // rebuilt string code in its message.
                failedReason = dashErrorCodeToDashErrorDescription(context, errorCode);
            } else {
                // The generic failure text gets the raw integer as its format argument, e.g.
                // "10014".
                failedReason = context.getString(ResourcesTool.getResourceIdForString("dlan_failed"), errorCode + "");
            }

            dataCenter.setFailedReason(failedReason);
        }
    }

    /**
     * 将请求返回的信息转换为整型错误码
     * @param message
     * @return 错误码
     */
    public static int getErrorcodeByVrs(String message) {
        if (TextUtils.isEmpty(message))
            return DEFAULT_CODE;
        // Exact matches are checked before prefix parsing: "300001" gives 103, anything starting
        // with VFN_ gives 104 and "K0003" gives 105. Everything else goes to
        // dashCodeToDashErrorCode, so "LFN_1" ends as 106 and "ST_501" as 8800501.
        if (GENARAL_URL_NULL_CODE.equals(message)) {
            return BUILD_URL_FAILED_CODE;
        }else if (message.startsWith(REQUEST_VRS_FAILED_PREFIX)) {
            return GET_M3U8_URL_FAILED_CODE;
        } else if (DLNA_LIVE_HUIKAN.equals(message)) {
            return DLNA_LIVE_HUIKAN_CODE;
        } else {
            return dashCodeToDashErrorCode(message);
        }
    }

    /**
     *
     * @param errorCode
     * @return Dash 播放失败界面提示
     */
    public static String dashErrorCodeToDashErrorDescription(Context context, int errorCode) {
        // With a null context the result is null instead of text.
        if (context == null) {
            return null;
        }
        if (!isDashErrorCode(errorCode))
            return context.getString(ResourcesTool.getResourceIdForString("dlan_failed"), errorCode + "");

        // The string form, e.g. "ST_702" for 8800702, is what the messages below show to the user.
        String dashCode = dashErrorCodeToDashCode(errorCode);

        switch (errorCode) {
            // platform limited
            case NUM_BASE_2_LEVEL + ST_PLATFORM_LIMITED:
            case NUM_BASE_2_LEVEL + ST_GEOGRAPHICALLY_RESTRICTED:
            case CODE_ST_701_NUM:
            case CODE_ST_702_NUM:
            case CODE_ST_703_NUM:
                String message = context.getString(ResourcesTool.getResourceIdForString("dlan_push_drm_failed"), dashCode);
                PlayerCallbackEvent.postIfEnabled(3, 16);
                return message;
            case CODE_A00301_NUM:
            case CODE_A00302_NUM:
                return context.getString(ResourcesTool.getResourceIdForString("dlan_failed_other"), dashCode);
            case CODE_Q00501_NUM:
                // Unlike the other branches, the code is appended in parentheses after the text
                // instead of being passed as a format argument, giving "...(Q00501)".
                return context.getString(ResourcesTool.getResourceIdForString("dlan_play_state_has_login_too_much"))
                        + "(" + dashCode + ")";
            // authentication failed
            case CODE_Q00503_NUM:
            case CODE_Q00504_NUM:
            case CODE_Q00505_NUM:
            case CODE_Q00506_NUM:
                return context.getString(ResourcesTool.getResourceIdForString("dlan_vip_failed"), dashCode);
            default:
                // Any other packed code, such as ST_800 packed as 8800800, gets the generic
                // message filled with its string code.
                return context.getString(ResourcesTool.getResourceIdForString("dlan_failed"), dashCode);
        }
    }
}
