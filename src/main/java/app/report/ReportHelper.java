/*
 * Entry points that build and send exception reports through SimpleExceptionReporter with preset
 * category, name, retry and limit settings. A separate asynchronous path converts ExceptionParams
 * on a background job.
 */
package app.report;

import org.velreren.android.bizexception.ExceptionConverter;
import org.velreren.android.bizexception.ExceptionParams;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class ReportHelper {

    private static ExceptionConverter reporter;

    /**
     * accept becomes the count limit, and enableTrace decides whether the stack trace is attached.
     */
    public static void reportError(final int accept,final int retryCount, final String category, final String name, final String desc,final Throwable error,boolean enableTrace) {
        SimpleExceptionReporter.create().withCategory(category).withName(name).withRetryCount(retryCount).withCountLimit(accept).withScene(desc).withThrowable(error,enableTrace).report();
    }

    public static void reportWithTrace(final int retryCount, final String category, final String name, final String desc,final Throwable error) {
        if(error==null){
            return;
        }
        // A null error sends nothing; otherwise limits are fixed at 10 and 100 and the trace is
        // always attached.
        SimpleExceptionReporter.create().withCategory(category).withName(name).withRetryCount(retryCount).withLimits(10,100).withScene(desc).withThrowable(error,true).report();
    }

    public static void reportCaught(final String category,final Throwable error) {
        if(error == null){
            return;
        }
        SimpleExceptionReporter.create().withCategory(category).withName("try/catch").withRetryCount(4).withLimits(10,100).withThrowable(error,true).report();
    }

    /**
     * Converts and reports the given params on a background job.
     */
    public static void reportAsync(final ExceptionParams params) {
        // Null or invalid params return at once, so no job is posted for them.
        if(params==null||!params.isValid()){
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The converter is made by the first job and kept in the static field for all
                // later jobs.
                if(reporter== null){
                    reporter = new ExceptionConverter();
                }
                reporter.convert(params).report();
            }
        }, "QYExceptionReportUtils");
    }
}
