package org.velreren.basecard.common.qos.parse;

import org.velreren.basecard.common.statistics.trace.ParseTimingInfo;

/**
 * Timings of one page request and of the parse of its response, for the quality pingbacks.
 */
public class ParseContext extends ParseTimingInfo {
    public long requestStartTime;
    public long requestEndTime;
    public String requestUrl;

    public static ParseContext obtain() {
        return new ParseContext();
    }

    /** True when the parse finished without an error. */
    public boolean isSuccess() {
        return errorTime == 0 && endParseTime > 0;
    }
}
