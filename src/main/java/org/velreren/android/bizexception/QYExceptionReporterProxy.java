/*
 * Static dispatch point that BizException and BizRuntimeException call from report(). reportAsync
 * ignores null, then posts a job named QYExceptionReporterProxy through JobManagerUtils; that job
 * calls reportSync only if sReporter is set when it runs.
 */
package org.velreren.android.bizexception;

import androidx.annotation.Keep;

import org.velreren.basecore.jobquequ.JobManagerUtils;

@Keep
final public class QYExceptionReporterProxy {
    private static ExceptionReporter sReporter;

    private QYExceptionReporterProxy() {
        throw new IllegalStateException("Utility class");
    }

    @Keep
    public static void initReporter(ExceptionReporter reporter) {
    }

    static void reportAsync(BizReportable bere) {
        if (bere == null) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Checked inside the job, so the reporter present at run time, not at post time,
                // decides.
                if (sReporter != null) {
                    reportSync(bere);
                }
            }
        }, "QYExceptionReporterProxy");
    }

    static void reportSync(BizReportable bere) {
    }
}
