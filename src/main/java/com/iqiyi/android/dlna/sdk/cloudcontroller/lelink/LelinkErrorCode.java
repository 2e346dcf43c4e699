/*
 * Integer result codes for Lelink requests, grouped by where the failure arises. The REMOTE_ group
 * holds codes compared against the code carried in a result, and LelinkResult counts only
 * REMOTE_SUCCESS as success. The LOCAL_ group covers failures detected on the client side, and
 * DEFAULT is the unset value.
 */
package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

public class LelinkErrorCode {
    public static final int REMOTE_SUCCESS = 200;
    public static final int REMOTE_INVALID_ARGUMENT = 401;
    public static final int REMOTE_AUTHENTICATION_FAILED = 402;
    public static final int REMOTE_TV_OFFLINE = 403;
    public static final int REMOTE_RESERVED_ERROR_CODE = 404;
    public static final int REMOTE_SERVER_ERROR = 405;
    public static final int REMOTE_PUSH_FAILED = 406;
    public static final int REMOTE_TOKEN_IS_OVERDUE = 410;


    public static final int LOCAL_INVALID_ARGUMENT = 301;
    /**
     * This constant and LOCAL_RESULT_PARSE_JSON_ERROR both equal 302.
     */
    public static final int LOCAL_RESULT_CONTENT_ERROR = 302;
    public static final int LOCAL_RESULT_PARSE_JSON_ERROR = 302;
    public static final int LOCAL_LELINK_RESULT_NULL = 303;
    public static final int LOCAL_LELINK_RESULT_CONTENT_ERROR = 304;
    public static final int LOCAL_LELINK_RESULT_PARSE_JSON_ERROR = 305;
    public static final int LOCAL_LELINK_INFO_NULL = 306;
    public static final int LOCAL_LELINK_DEVICE_NOT_ONLINE = 307;

    public static final int DEFAULT = -1;
}
