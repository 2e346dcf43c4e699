// Stand-in for the native file logger's settings: where the log files go and how they are named.
package com.velreren.xlog;

public interface QyXlogParameters {

    String getLogPath();

    String getCachePath();

    /** Prefix of the log file names; may be null. */
    String getNamePrefix();
}
