/*
 * Collects timing and outcome metrics for one splash attempt and serialises them in toString as
 * semicolon-terminated key:value pairs. The start time comes from elapsedRealtime at construction,
 * and toString sets endTime on its first call if no caller did, so the t: field is the span from
 * construction to end. Sections for the ic result, the realtime result, the report page and the
 * HTTP response are appended only when those values were set.
 */
package splash;

import android.os.SystemClock;
import android.text.TextUtils;

import app.download7.HttpResponse;

class SplashReport {
    final long createTime;

    long requestCount;
    long threadCount;
    long totalInterval;
    long timeLimit;
    int resultCode;
    int returnType;
    int adTotalLength;
    long waitAd;
    int adTimes;
    long waitTimeLimit;
    int connectTimeLimit;
    long endTime;
    HttpResponse result;

    private Integer icCode;
    private long icTime;
    private String reportPage;

    private Integer rtlResult;
    private long rtlTimestamp;

    SplashReport() {
        this.createTime = SystemClock.elapsedRealtime();
        this.requestCount = 0L;
        this.threadCount = 0L;
        this.totalInterval = 0L;
        this.timeLimit = 0L;
        // Stays -999 until a caller assigns an outcome, so an unset result is visible as c:-999.
        this.resultCode = -999;
        this.returnType = 0;
        this.adTotalLength = 0;
        this.waitAd = 0L;
        this.adTimes = 0;
        this.waitTimeLimit = 0L;
        this.connectTimeLimit = 0;
        this.endTime = 0L;
        this.result = null;
        this.icCode = null;
        this.icTime = 0;
        this.rtlResult = null;
        this.rtlTimestamp = 0;
    }

    /**
     * Returns the response data only for a non-zero status, such as the timeout text; it is empty
     * on success or with no response.
     */
    String getResultMessage() {
        String msg = "";
        if (result != null) {
            msg = (result.status != 0 && result.data != null) ?
                    result.data : msg;
        }
        return msg;
    }

    void setRealtimeResult(int result, long rtlTs) {
        this.rtlResult = result;
        this.rtlTimestamp = rtlTs;
    }

    /**
     * icTime is the time elapsed since endTime, so endTime should be set first; while endTime is 0
     * the value equals the full elapsed realtime.
     */
    void setIcResult(int result, String rdp) {
        this.icCode = result;
        this.reportPage = rdp;
        this.icTime = SystemClock.elapsedRealtime() - this.endTime;
    }

    @Override
    public String toString() {
        // The first call fixes endTime, so later calls report the same t:. Example: created at
        // 10,000 ms and first printed at 10,450 ms gives t:450.
        if (this.endTime == 0L) {
            this.endTime = SystemClock.elapsedRealtime();
        }

        StringBuilder report = new StringBuilder("c:" + resultCode +
                ";t:" + (this.endTime - this.createTime) +
                ";tc:" + this.requestCount +
                ";th:" + this.threadCount +
                ";ti:" + this.totalInterval +
                ";tl:" + this.timeLimit +
                ";ort:" + this.returnType +
                ";atl:" + this.adTotalLength +
                ";wa:" + this.waitAd +
                ";ats:" + this.adTimes +
                ";wtl:" + this.waitTimeLimit +
                ";ctl:" + this.connectTimeLimit + ";");

        if (this.icCode != null) {
            report.append("ic:").append(this.icTime)
                    .append(";rs:").append(this.icCode).append(";");
        }
        if (this.rtlResult != null) {
            // irtl is always 1 when a realtime result was recorded; its presence is the flag.
            report.append("irtl:").append(1).append(";");
            report.append("rtlts:").append(this.rtlTimestamp).append(";");
            report.append("rtlr:").append(this.rtlResult).append(";");
        }
        if (!TextUtils.isEmpty(this.reportPage)) {
            report.append("rdp:").append(this.reportPage).append(";");
        }
        if (this.result != null) {
            String logStr = this.result.toLogString();
            report.append(logStr);
        }

        return report.toString();
    }
}
