/*
 * Detects bursts of pingbacks added in quick succession. onAdd stamps each non-ACCUMULATE pingback
 * with the current time, and onHandlePingback compares that stamp with the previous handled one. A
 * gap of 200 ms or less extends a run, counting it and recording the URL and params. When a longer
 * gap ends a run, a run of 15 or more is reported as an error, one of 10 or more is logged in
 * debug mode, and the run state is then cleared.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.android.pingback.PbSendPolicy;
import org.velreren.android.pingback.PbTrigger;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * 检测连续添加Pingback频率
 */
class PingbackFrequencyMonitor extends AbstractPingbackMonitor {
    /**
     * 相邻两次添加的间隔不超过这个时间即视为连续添加。
     */
    private static final long INTERVAL_THRESHOLD = 200; // 200ms

    /**
     * 阈值，即超过{@link #ACCEPTABLE_COUNT_PER_INTERVAL}个pingback认为频率太高。
     */
    private static final int ACCEPTABLE_COUNT_PER_INTERVAL = 15;

    /**
     * 输出debug日志，即超过这个阈值的都会输出log（如果开启debug）。
     */
    private static final int DEBUG_LOG_COUNT = ACCEPTABLE_COUNT_PER_INTERVAL / 3 * 2;

    /**
     * Add stamp of the last handled pingback. It is -1 until the first one, so that first pingback
     * only seeds it.
     */
    private long mPrevAddedTimestamp = -1;
    private long mSeqStartTimestamp = -1;
    private int mCounter = 0;
    private final List<String> mUrlRecords = new LinkedList<>();

    PingbackFrequencyMonitor() {
    }

    private void reportFrequency(long elapsed, int counter, boolean error) {
        if (!PingbackLog.isDebug() && !error) {
            // No need to log if it's neither debug mode nor an error.
            return;
        }

        // Outside debug mode only a small sample is reported.
        boolean shouldCloseUp = false;
        // Outside debug mode, an error report goes on only when the draw in 0..99999 falls in
        // 1..10, about one call in ten thousand.
        if (!PingbackLog.isDebug()) {
            int random = new Random().nextInt(100000);
            shouldCloseUp = random <= 0 || random > 10;
        }
        if (shouldCloseUp) {
            return;
        }

        // counter is at least 10 here, so the divisor is positive. For example, 15 short gaps over
        // 2800 ms give 2800 / 14 = 200 ms.
        final long average = elapsed / (counter - 1);
        StringBuilder builder = new StringBuilder();
        builder.append(counter).append(" Pingbacks ").append(elapsed)
                .append(" ms, average ").append(average).append(" ms.");
        if (!mUrlRecords.isEmpty()) {
            builder.append('\n');
            synchronized (mUrlRecords) {
                for (String urlRecord: mUrlRecords) {
                    builder.append(urlRecord).append('\n');
                }
            }
        }

        PingbackLog.v(getName(), builder.toString());
        if (error) {
            // Error reports are also sent as a business exception, with the same text as the log.
            PingbackBizExceptionUtils.report("PM_frequency_too_high",
                    builder.toString(), 100);
        }
    }

    @Override
    public String getName() {
        return "PingbackFrequencyMonitor";
    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {
        if (pingback == null || pingback.getSendPolicy() == PbSendPolicy.ACCUMULATE) {
            return;
        }

        // This stamp is what onHandlePingback measures gaps against. ACCUMULATE pingbacks stay
        // unstamped and are never counted.
        pingback.setAddTimestamp(System.currentTimeMillis());
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, PbTrigger trigger) {
        if (pingback == null || pingback.getSendPolicy() == PbSendPolicy.ACCUMULATE) {
            return;
        }

        final long addedTimestamp = pingback.getAddTimestamp();
        if (addedTimestamp <= 0) {
            return;
        }

        if (mPrevAddedTimestamp > 0) {
            boolean requireReset = true;
            if (addedTimestamp - mPrevAddedTimestamp <= INTERVAL_THRESHOLD) {
                requireReset = false;
                if (mCounter == 0) {
                    // The first short gap starts the run at the previous pingback's time, so
                    // elapsed covers the whole run.
                    mSeqStartTimestamp = mPrevAddedTimestamp;
                }
                Map<String, String> params = pingback.getParams();
                String record = pingback.getUrl() + "; [params]: " + params.toString();
                synchronized (mUrlRecords) {
                    mUrlRecords.add(record);
                }

                mCounter ++;
            } else {
                // add too frequently
                if (mCounter >= ACCEPTABLE_COUNT_PER_INTERVAL) {
                    // A gap over 200 ms closes the run. For example, 15 counted gaps reach the
                    // error threshold, while 10 to 14 are only logged in debug mode.
                    reportFrequency(mPrevAddedTimestamp - mSeqStartTimestamp,
                            mCounter, true);
                } else if (PingbackLog.isDebug() && mCounter >= DEBUG_LOG_COUNT) {
                    reportFrequency(mPrevAddedTimestamp - mSeqStartTimestamp,
                            mCounter, false);
                }
            }
            if (requireReset) {
                mSeqStartTimestamp = -1;
                mCounter = 0;
                mUrlRecords.clear();
            }
        }
        // Updated for every handled pingback, whether inside or outside a run.
        mPrevAddedTimestamp = pingback.getAddTimestamp();
    }

    @Override
    public void reset() {
        mPrevAddedTimestamp = -1;
        mSeqStartTimestamp = -1;
        mCounter = 0;
    }
}
