package org.velreren.basecard.common.statistics.trace;

/**
 * Times of one page parse, in milliseconds since the epoch, stamped by the parser: decoding,
 * handling of the decoded page, and the error if any. 0 means "did not happen".
 */
public class ParseTimingInfo {
    public long startParseTime;
    public long endParseTime;
    public long startHandleTime;
    public long endHandleTime;
    public long errorTime;
    /** simple class name of the exception that stopped the parse */
    public String errorCode;
    /** id of the page being parsed */
    public String pageId;
}
