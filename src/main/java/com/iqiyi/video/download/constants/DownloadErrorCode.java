package com.iqiyi.video.download.constants;

/**
 * The Class DownloadErrorCode.
 *
 * <p>
 *     0000-0999    通用 <br/>
 *     1000-1999    调度相关错误码 <br/>
 *     2000-2999    P2P相关错误码 <br/>
 *     3000-3999    混合下载相关错误码 <br/>
 *     4000-4999    F4V相关错误码 <br/>
 *     5000-5999    CUBE相关错误码 <br/>
 *     6000-6999    M3u8相关错误码 <br/>
 *     7000-7999    CDN相关错误码 <br/>
 *     8000-8999    Hcdn相关错误码 <br/>
 *     9000-9999    CRC相关错误码 <br/>
 * </p>
 */
public class DownloadErrorCode {

    /* **************************************/
    /* ************ P2P相关错误码 ************/
    /* **************************************/

    /**
     * The Constant HCDNDOWNLOADER_MISSION_FAILED.
     * 任务创建失败
     */
    public final static String HCDNDOWNLOADER_MISSION_FAILED = "8004";

    /**
     * The Constant HCDNDOWNLOADER_START_MISSION_FAILED.
     * down Task.onstart 异常
     */
    public final static String HCDNDOWNLOADER_START_MISSION_FAILED = "8005";

    /**
     * The Constant HCDNDOWNLOADER_PERMISSION_DENIED
     * p2p下载permission验证失败
     */
    public final static String HCDNDOWNLOADER_PERMISSION_DENIED = "8006";

    /**
     * Codes are strings compared with equals, so leading zeros matter: "0009" and "9" never match.
     */
    public final static String COMMON_DBMISS_CFG_EXIST = "0009";

    /**
     * The Constant COMMON_DB_INCONSISTENT_CFG.
     */
    public final static String COMMON_DB_INCONSISTENT_CFG = "0010";

    /**
     * 0011 has no dedicated description; getDescription falls back to the data-error text for it.
     */
    public final static String COMMON_VIP_NO_LOGIN = "0011";

    /* **************************************/
    /* *********** 混合下载相关错误码 **********/
    /* **************************************/
    /**
     * 3001: 服务器收到请求，但是响应流为空
     */
    public static final String MIX_DOWNLOAD_WAY_RESPONSE_STREAM_NULL = "3001";

    /**
     * 3002: 下载地址为空
     */
    public static final String MIX_DOWNLOAD_URL_NULL = "3002";

    /**
     * 3003: 解析Json格式失败
     * 3006: F4V Json解析错误
     * 3008: F4V地址请求失败
     * 3009: F4V地址为空
     */
    public static final String MIX_DOWNLOAD_PARSE_FAIL = "3003";
    public static final String MIX_DOWNLOAD_F4V_JSON_PARSE_ERROR = "3006";
    public static final String MIX_DOWNLOAD_F4V_JSON_URL_NULL = "3009";
    /**
     * 3009 and 3008 are listed out of numeric order. Lookups go by value, so the order here has no
     * effect.
     */
    public static final String MIX_DOWNLOAD_F4V_JSON_FAILED = "3008";

    /**
     * 3004: 普通视频禁止下载
     * 3007: 鉴权不通过，禁止下载
     */
    public static final String MIX_DOWNLOAD_FORBID_FOR_COMMON_VIDEO = "3004";
    /**
     * 3007 is the only forbid code that getDescription maps to the forbid text; 3004 gets the
     * generic data error.
     */
    public static final String MIX_DOWNLOAD_FORBID = "3007";

    //无可用的F4V及MP4下载
    public static final String MIX_DOWNLOAD_NO_F4V_MP4_VID_IS_NULL = "3011";
    /**
     * Both mean no usable F4V or MP4 download and differ only by cause: cube failure (3010) or
     * missing vid (3011).
     */
    public static final String MIX_DOWNLOAD_NO_F4V_MP4_CUBE_FAIL = "3010";




    /* **************************************/
    /* ************* F4V相关错误码  ***********/
    /* **************************************/

    /**
     * The Constant F4V_URL_NULL.
     * F4V下载地址为空
     */
    public final static String F4V_URL_NULL = "4001";
    /**
     * The Constant F4V_AUTH_KEY_NULL.
     * 鉴权时未获取到正确的key
     */
    public final static String F4V_AUTH_KEY_NULL = "4020";
    /**
     * The Constant F4V_AUTH_NO_RESPONSE.
     * 鉴权无响应
     */
    public final static String F4V_AUTH_NO_RESPONSE = "4021";

    /**
     * The Constant F4V_JSON_PARSE_ERROR.
     * 转Json格式异常
     */
    public final static String F4V_JSON_PARSE_ERROR = "4015";

    /**
     * The Constant F4V_JSON_PARSE_NO_DATA.
     * 转Json格式异常，无数据
     */
    public final static String F4V_JSON_PARSE_NO_DATA = "4016";

    /**
     * The Constant F4V_AUTH_JSON_EXCEPTION.
     * F4V鉴权解析异常
     */
    public final static String F4V_AUTH_JSON_EXCEPTION= "4025";

    /**
     * One of the four F4V codes that getDescription maps to the data-error text.
     */
    public final static String F4V_AUTH_FAILED= "4026";

    /**
     * F4V下载响应状态码为405
     */
    public static final String F4V_DOWNLOAD_ERROR_STATUS_CODE_FOUR_ZERO_FIVE = "4037";

    /**
     * F4V下载响应状态码异常
     */
    public static final String F4V_DOWNLOAD_ERROR_STATUS_CODE = "4036";

    /**
     * F4V 下载时无流
     */
    public static final String F4V_DOWNLOAD_NO_STREAM = "4033";
    /**
     * The Constant F4V_DOWNLOAD_ERROR_LENGTH.
     * F4V 下载长度异常
     */
    public static final String F4V_DOWNLOAD_ERROR_LENGTH = "4032";


    /**
     * The Constant F4V_DOWNLOAD_NO_RESPONSE.
     *  F4V下载无响应
     */
    public final static String F4V_DOWNLOAD_NO_RESPONSE  = "4031";


    /* **************************************/
    /* ************* CUBE相关错误码  ***********/
    /* **************************************/

    /**
     * The Constant CUBE_FAIL_REMOTE_LOAD_FAIL.
     *
     * Cube远程加载失败
     */
    public final static String CUBE_FAIL_REMOTE_LOAD_FAIL = "5001";

    /**
     * The Constant CUBE_FAIL_LOCAL_LOAD_FAIL.
     *
     * Cube本地加载失败
     */
    public final static String CUBE_FAIL_LOCAL_LOAD_FAIL = "5000";

    /**
     * The Constant CUBE_FAIL_F4V_DOWNLOAD_TIMES.
     *
     * F4V下载时CUBE失败次数
     */
    public final static String CUBE_FAIL_F4V_DOWNLOAD_TIMES = "5002";

    /**
     * The Constant CUBE_FAIL_MP4_DOWNLOAD_TIMES.
     *
     * MP4下载时CUBE失败次数
     */
    public final static String CUBE_FAIL_MP4_DOWNLOAD_TIMES = "5003";

    /**
     * The Constant CUBE_VID_IS_NULL.
     *
     * VID为空
     */
    public final static String CUBE_VID_IS_NULL = "5004";

    /**
     * The Constant CUBE_COMPLETE_NOT_CHANGE_TQS.
     *
     * 下载完成后，TQS没有变化
     */
    public final static String CUBE_COMPLETE_NOT_CHANGE_TQS = "5005";

    /**
     * The Constant CUBE_COMPLETE_NOT_CHANGE_TQC.
     *
     * 下载完成后，TQC没有变化
     */
    public final static String CUBE_COMPLETE_NOT_CHANGE_TQC = "5006";

    /**
     * The Constant FILE_ADD_DOWNLOAD_TASK_PATH_EMPTY.
     *
     * 添加下载任务时下载地址为空
     */
    public final static String FILE_ADD_DOWNLOAD_TASK_PATH_EMPTY = "5007";

    /**
     * The Constant FILE_SECOND_TIME_GET_DOWNLOAD_PATH_SUCCESS.
     * 二次获取下载地址成功
     */
    public final static String FILE_SECOND_TIME_GET_DOWNLOAD_PATH_SUCCESS = "5008";

    /**
     * The Constant FILE_SECONDE_TIME_GET_DOWNLOAD_PATH_FAIL.
     * 二次获取下载地址失败
     */
    public final static String FILE_SECONDE_TIME_GET_DOWNLOAD_PATH_FAIL = "5009";

    /**
     * The Constant CUBE_MISSION_FAIL_FOR_STORAGE.
     * open （挂载失败）
     */
    public final static String CUBE_MISSION_FAIL_FOR_STORAGE = "5010";

    /**
     * The Constant PLAYER_OBJECT_B_IS_NULL.
     * 播放器Object为空
     */
    public final static String PLAYER_OBJECT_B_IS_NULL = "5011";

    /**
     * The Constant PLAYER_VIDEO_MISSING.
     * 播放器视频缺失（即不存在）
     */
    public final static String PLAYER_VIDEO_MISSING = "5012";

    /**
     * The Constant RES_TYPE_ILLEGAL_COMMON_DOWNLOAD.
     * 下载普通模式  resType不匹配
     */
    public final static String RES_TYPE_ILLEGAL_COMMON_DOWNLOAD = "5013";

    /**
     * The Constant RES_TYPE_ILLEGAL_AUTO_DOWNLOAD.
     * 自动下载  resType不匹配
     */
    public final static String RES_TYPE_ILLEGAL_AUTO_DOWNLOAD = "5014";

    /**
     * The Constant CUBE_INIT_CREATOR_FAIL.
     */
    public final static String CUBE_INIT_CREATOR_FAIL = "5015";


    /**
     * 远程的CURL为空
     * The Constant REMOTE_PATH_CURL_NOT_EXIST.
     */
    public final static String REMOTE_PATH_CURL_NOT_EXIST = "5017";

    /**
     * 远程的CUBE为空
     * The Constant REMOTE_PATH_CUBE_NOT_EXIST.
     */
    public final static String REMOTE_PATH_CUBE_NOT_EXIST = "5016";

    /**
     * 远程的Cube 与 本地的cube不一致
     */
    public final static String REMOTE_PATH_CUBE_NOT_EQUAL = "5018";

    /**
     * 远程的CURL 与 本地的CURL不一致
     */
    public final static String REMOTE_PATH_CURL_NOT_EQUAL = "5019";

    /**
     * 未满足cube的初始化的条件
     */
    public final static String CUBE_INIT_CREATOR_UNSATISFY_LINK_ERROR = "5020";

    public final static String JOB_SCHEDULE_BOOT_TIME = "5021";


    /* **************************************/
    /* ************* CDN相关错误码  ***********/
    /* **************************************/

    /**
     * The Constant QIYI_CDN_SCHEDULE_URL_REQUEST_ERROR.
     * 7002: cdn 下载，请求下载的二阶URL发生网络异常
     */
    public final static String QIYI_CDN_SCHEDULE_URL_REQUEST_ERROR = "7002";

    /**
     * The Constant QIYI_CDN_SCHEDULE_URL_PARSE_ERROR.
     * 7003: cdn 下载，请求下载的二阶URL返回内容解析异常
     */
    public final static String QIYI_CDN_SCHEDULE_URL_PARSE_ERROR = "7003";

    /**
     * The Constant QIYI_CDN_REAL_URL_REQUEST_ERROR.
     * 7006: cdn 下载，请求下载的三阶URL发生网络异常
     */
    public final static String QIYI_CDN_REAL_URL_REQUEST_ERROR = "7006";

    /**
     * QIYI_CDN_NO_RESPONSE
     */
    public final static String QIYI_CDN_NO_RESPONSE = "7020";

    /**
     * The QIYI_CDN_NO_INPUT_STREAM.
     * 7021: cdn 下载，请求下载的三阶URL响应数据为空
     */
    public final static String QIYI_CDN_NO_INPUT_STREAM = "7021";

    /**
     * The Constant QIYI_CDN_DOWNLOAD_ERROR_LENGTH.
     * 7022: cdn 下载，请求下载的三阶URL响应数据长度异常
     */
    public final static String QIYI_CDN_DOWNLOAD_ERROR_LENGTH = "7022";

    /**
     * The Constant QIYI_CDN_ERROR_STATUS_CODE.
     * 7026: cdn 下载，响应状态异常，非200开头
     */

    public static final String QIYI_CDN_ERROR_STATUS_CODE = "7026";

    /**
     * The QIYI_CDN_DOWNLOAD_ERROR.
     * 7010: cdn 下载，三阶URL下载发生CUBE异常
     */
    public final static String QIYI_CDN_DOWNLOAD_ERROR = "7010";


    /* **************************************/
    /* ************* CRC相关错误码  ***********/
    /* **************************************/

    /**
     * CRC_DOWNLOAD_ERROR
     */
    public static final String CRC_DOWNLOAD_ERROR = "9004040";

    /**
     * CRC_CRCFILE_ERROR
     */
    public static final String CRC_CRCFILE_ERROR = "9004039";


    /**
     * CRC_F4VFILE_ERROR
     */
    public static final String CRC_F4VFILE_ERROR = "9004038";

    /**
     * CRC_F4VBLOCK_ERROR
     */
    public static final String CRC_F4VBLOCK_ERROR = "9004041";

    /* **************************************/
    /* ************* VIP相关错误码  ***********/
    /* **************************************/

    /**
     * vip视频禁止下载
     */
    public static final String VIP_VIDEO_RESTRIC="8-6507";

    /**
     * Only 0002, 0003 and 0008 of the common codes get a specific description; 0001 falls back to
     * the data error.
     */
    public final static String COMMON_NETWORK_EXCEPTION = "0001";

    public final static String COMMON_IO_ERROR = "0002";

    /**
     * The only code mapped to the storage-full text.
     */
    public final static String COMMON_NO_SPACE = "0003";

    public final static String COMMON_VIP_NOT_VIP_USER = "0008";


    // ...................................中文描述错误码 start...........................................

    /**
     * 错误码对应的中文描述
     */
    public static final String DES_ERROR_DATA = "抱歉,缓存数据出错,请重试";
    /**
     * User-facing texts returned by getDescription. DES_ERROR_DATA also serves as the fallback for
     * null and unknown codes.
     */
    public static final String DES_ERROR_FORBID = "抱歉,该视频禁止下载";
    public static final String DES_ERROR_FULL = "已暂停,存储空间已满,请清理";
    public static final String DES_ERROR_IO = "已暂停,文件读写异常,请重试";
    public static final String DES_ERROR_VIP_DOWNLOAD = "登录VIP继续下载";

    /**
     * 根据错误码获取中文描述
     *
     * @param code 错误码
     * @return 错误描述
     */
    public static String getDescription(String code) {
        // Null gets the generic data error instead of throwing.
        if (code == null) {
            return DES_ERROR_DATA;
        }
        // 1.存储空间满
        if(COMMON_NO_SPACE.equals(code)) {
            // The checks run in sequence, but all codes are distinct, so their order never changes
            // the result.
            return DES_ERROR_FULL;
        }
        // 2.禁止下载
        if(MIX_DOWNLOAD_FORBID.equals(code)) {
            return DES_ERROR_FORBID;
        }
        // 3.数据出错
        if(F4V_JSON_PARSE_ERROR.equals(code) || F4V_JSON_PARSE_NO_DATA.equals(code) || F4V_AUTH_JSON_EXCEPTION.equals(code)
                || F4V_AUTH_FAILED.equals(code)) {
            // 4015, 4016, 4025 and 4026 get the same text as the fallback, so listing them here
            // only documents intent.
            return DES_ERROR_DATA;
        }
        // 4.文件读写异常
        if(COMMON_IO_ERROR.equals(code)) {
            return DES_ERROR_IO;
        }
        // 5.非VIP用户
        if(COMMON_VIP_NOT_VIP_USER.equals(code)) {
            // Only 0008 maps here; 0011 (VIP not logged in) is not matched and falls through to
            // the data error.
            return DES_ERROR_VIP_DOWNLOAD;
        }

        // 非预先定义的错误码，统一返回数据出错
        return DES_ERROR_DATA;
    }

    /* .......................................中文描述错误码 end......................................*/

}
