/*
 * Builds a query-string report of how long a page's data took to parse and then to handle, and
 * hands it to the card HTTP client. A caller fills a ParseTrace with four timestamps plus page
 * name, id and card count, then passes it to sendPageDataParseTimes. That method checks the
 * CardFloatUtil disable switch and validates the timestamps. Outside debug builds it also samples
 * reports. It then merges the per-page values after the device and app fields from
 * initCommonParams and sends the request without a callback.
 */
package org.velreren.basecard.v3.data.trace;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Random;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class DataParseTraceUtils {

    private static final String TAG = "DataParserTraceUtils";

    /**
     * Threshold on parse time plus handle time, in the timestamps' own unit; at or above it, debug
     * builds also upload the page DSL.
     */
    private static final int UPLOAD_DSL_DURATION = 1000;
    private static final String TRACE_URL = "https://trace.example/report";

    /**
     * One instance is shared by every report to draw the sampling decision.
     */
    private static Random sRandom = new Random();


    /**
     * Builds a fresh ordered map on each call, so common fields come first in the URL in insertion
     * order; is_debug is 1 when debug logging is on and 0 otherwise.
     */
    private static LinkedHashMap initCommonParams(Context context) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("groupname", "card_parse_duration");
        params.put("app_type", "videoapp");
        params.put("device_type", "GPhone");
        params.put("iqid", QyContext.getQiyiIdV2(context));
        params.put("app_version", QyContext.getClientVersion(context));
        params.put("system_version", DeviceUtils.getOsVersion());
        params.put("brand", StringUtils.encodingUTF8(DeviceUtils.getBrand()));
        params.put("is_debug", CardLog.isDebug() ? 1 : 0);
        return params;
    }

    public static void sendPageDataParseTimes(ParseTrace parserTrace, String dsl) {
        // Any RuntimeException from the checks, the sampling or the send is printed and swallowed,
        // so reporting never throws into the caller.
        try {
            if (CardFloatUtil.isParseTraceDisabled()) {
                return;
            }
            // Without the app context the common params cannot be built, so nothing is sent.
            Context context = QyContext.getAppContext();
            if (context == null) {
                CardLog.d(TAG, "context is null");
                return;
            }
            if (parserTrace == null) {
                CardLog.d(TAG, "parserTrace is null");
                return;
            }
            // Every timestamp must be positive and parse time must be positive, while handle time
            // may be zero; an untouched ParseTrace keeps all four stamps at 0 and is dropped here.
            if (parserTrace.getParserTakeTimes() <= 0L || parserTrace.getHandleTakeTimes() < 0L ||
                    parserTrace.getStartHandleTimeStamp() <= 0L || parserTrace.getEndHandleTimeStamp() <= 0L ||
                    parserTrace.getStartParseTimeStamp() <= 0L || parserTrace.getEndParseTimeStamp() <= 0L) {
                CardLog.d(TAG, "invalid data");
                return;
            }
            if (!CardLog.isDebug()) {
                // For a fractional rate such as 0.1, num is 10 and nextInt(10) returns 0 about one
                // time in ten, so roughly 10% of reports go out; debug builds skip this and send
                // every valid report.
                int num = (int) (1 / CardFloatUtil.getParseTraceSampleRate());
                boolean isSend = sRandom.nextInt(num) == 0;
                if (!isSend) {
                    CardLog.d(TAG, "isSend is false");
                    return;
                }
            }

            LinkedHashMap<String, Object> params = initCommonParams(context);
            params.put("duration_int", parserTrace.getParserTakeTimes());
            params.put("handle_duration_int", parserTrace.getHandleTakeTimes());
            params.put("origin_req", parserTrace.getPageName());
            params.put("page_id", parserTrace.getPageId());
            params.put("card_num", parserTrace.getCardNum());
            // Only in debug, the raw DSL is attached when the combined time reaches
            // UPLOAD_DSL_DURATION: parse 700 plus handle 300 gives 1000 and includes it, while 999
            // does not.
            if (CardLog.isDebug() && (parserTrace.getParserTakeTimes() + parserTrace.getHandleTakeTimes() >= UPLOAD_DSL_DURATION)) {
                params.put("page_dsl", dsl);
            }

            String url = StringUtils.appendParams(TRACE_URL, params);
            // No callback is passed, so the response is ignored here. In CardHttpClientImplTemp,
            // target page 48 leaves the URL without common params and turns off automatic params.
            CardHttpRequest.getHttpClient().sendRequest(url, String.class, null, 48);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Mutable holder for one page's parse and handle timestamps; durations are not stored but are
     * derived from the stamps on each call.
     */
    public static class ParseTrace {
        private long mStartParseTimeStamp;
        private long mEndParseTimeStamp;
        private long mStartHandleTimeStamp;
        private long mEndHandleTimeStamp;
        private String mPageName;
        private String mPageId;
        private int mCardNum;

        public String getPageName() {
            return mPageName;
        }

        public void setPageName(String pageName) {
            this.mPageName = pageName;
        }

        public String getPageId() {
            return mPageId;
        }

        public void setPageId(String pageId) {
            this.mPageId = pageId;
        }

        public void setStartParseTimeStamp(long startTimeStamp) {
            this.mStartParseTimeStamp = startTimeStamp;
        }

        public void setEndParseTimeStamp(long endTimeStamp) {
            this.mEndParseTimeStamp = endTimeStamp;
        }

        public void setStartHandleTimeStamp(long startTimeStamp) {
            this.mStartHandleTimeStamp = startTimeStamp;
        }

        public void setEndHandleTimeStamp(long endTimeStamp) {
            this.mEndHandleTimeStamp = endTimeStamp;
        }

        public long getStartHandleTimeStamp() {
            return mStartHandleTimeStamp;
        }

        public long getEndHandleTimeStamp() {
            return mEndHandleTimeStamp;
        }

        public long getStartParseTimeStamp() {
            return mStartParseTimeStamp;
        }

        public long getEndParseTimeStamp() {
            return mEndParseTimeStamp;
        }

        public void setCardNum(int cardNum) {
            this.mCardNum = cardNum;
        }

        public int getCardNum() {
            return mCardNum;
        }

        /**
         * End minus start: start 1000 and end 1250 give 250; if the end was never set the result
         * is negative and the report is rejected.
         */
        public long getParserTakeTimes() {
            return mEndParseTimeStamp - mStartParseTimeStamp;
        }

        public long getHandleTakeTimes() {
            return mEndHandleTimeStamp - mStartHandleTimeStamp;
        }

    }

}
