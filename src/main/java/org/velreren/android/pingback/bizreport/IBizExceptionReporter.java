package org.velreren.android.pingback.bizreport;

/**
 * Takes the pingback module's business faults: a tag, what happened, the throwable, whether it is
 * grouped, and how many in 100 are reported.
 */
public interface IBizExceptionReporter {

    void report(String tag, String enc, Throwable e, boolean group, int freq);
}
