/*
 * Short key names that BizTraceModel.toTraceMap uses for each model field in the uploaded trace
 * map.
 */
package biz.lorrivex;

public class TraceKeys
{
    public static String startTimeKey = "tsttm";

    public static String bizIdKey = "tbizid";

    public static String subBizIdKey = "tsubizid";

    public static String bizTypeKey = "tbiztp";

    public static String parseTimeKey = "tprptv";

    public static String errNoKey = "tberrno";

    public static String errMsgKey = "tberrmsg";

    public static String totalTimeKey = "ttotv";
}
