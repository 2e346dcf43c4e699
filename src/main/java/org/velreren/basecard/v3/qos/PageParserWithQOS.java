/*
 * Parses a page response and, when the request result opts in through key_should_record_qos, wraps
 * the parse with QoS reporting. The request start time, URL and page id come from the request
 * result, and the request is treated as ending when convert begins. It reports request success
 * before parsing and parse success or failure after, both through CardQOSPingback with the same
 * ParseContext.
 */
package org.velreren.basecard.v3.qos;

import org.velreren.basecard.common.qos.parse.ParseContext;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.PageParserWithLog;
import org.velreren.basecard.v3.request.bean.RequestResult;

public class PageParserWithQOS<T> extends PageParserWithLog<T> {

    /**
     * Raw type; when it is null, no QoS pingbacks are recorded.
     */
    private RequestResult requestResult;

    public PageParserWithQOS(Class<T> clz, RequestResult requestResult) {
        super(clz);
        this.requestResult = requestResult;
    }

    private void onAfterParse(ParseContext parseContext) {
        if (parseContext == null) {
            return;
        }

        if (parseContext.isSuccess()) {
            CardQOSPingback.onParseSuccess(parseContext);
        } else {
            CardQOSPingback.onParseFailed(parseContext);
        }
    }

    private ParseContext prepareParseContext() {
        ParseContext parseContext = ParseContext.obtain();
        parseContext.requestStartTime = requestResult.startTime;
        // Taken when conversion starts, so the request cost includes any delay before convert is
        // called.
        parseContext.requestEndTime = System.currentTimeMillis();
        parseContext.requestUrl = requestResult.requestUrl;
        parseContext.pageId = requestResult.getExtra("KEY_QOS_PAGE_ID");
        return parseContext;
    }

    private boolean shouldRecordQOSPingback() {
        return requestResult != null && requestResult.getBooleanExtra("key_should_record_qos");
    }

    @Override
    public T convert(String data) {
        // A String target returns the raw data unparsed and sends no pingbacks.
        if (mClass == String.class) {
            return (T) data;
        }

        ParseContext parseContext = null;
        if (shouldRecordQOSPingback()) {
            parseContext = prepareParseContext();

            CardQOSPingback.onRequestSuccess(parseContext);
        }

        // parseContext is null here when recording is off, and it is passed on as null.
        T result = (T) GsonParser.getInstance().parse(parseContext, data, mClass);

        // Does nothing when parseContext is null, so parse outcomes are reported only for requests
        // that opted in.
        onAfterParse(parseContext);
        return result;
    }
}
