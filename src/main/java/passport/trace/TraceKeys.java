/*
 * Holds the short string keys under which TraceBean.toMap stores each trace field, plus the MODE_
 * integer constants. The fields are public static and not final, so a reassignment anywhere
 * changes the keys used by every later toMap call.
 */
package passport.trace;

public class TraceKeys {

    /**
     * 登录流程起始时间
     */
    public static String KEY_START_TIME = "tsttm";

    public static String KEY_BIZ_ID = "tbizid";

    public static String KEY_SUB_BIZ_ID = "tsubizid";

    public static String KEY_PLATFORM = "tldtp";

    public static String KEY_CHANNEL = "tcache";

    public static String KEY_BIZ_TYPE = "tbiztp";

    public static String KEY_PREPARE_INTERVAL = "tprptv";

    public static String KEY_BIZ_ERROR_CODE = "tberrno";

    public static String KEY_BIZ_ERROR_MSG = "tberrmsg";

    /**
     * 网络请求返回后结果解析耗时
     */
    public static String KEY_PARSE_INTERVAL = "tpartv";

    /**
     * 设置model到视图的耗时
     */
    public static String KEY_VIEW_MODEL_INTERVAL = "tmotv";

    public static String KEY_TOTAL_INTERVAL = "ttotv";

    public static int MODE_NONE = 0;

    public static int MODE_FIRST = 1;

    public static int MODE_SECOND = 2;

    public static int MODE_THIRD = 3;

}
