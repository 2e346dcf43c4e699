package com.iqiyi.qystatistics.manager;

/**
 * Lets the app give the version the statistics module reports for a package (set through
 * QyStatistics.setVersionHook): returns the version to report for appName, whose own version is
 * version.
 */
public interface IQyStatisticsVersionHook {

    String getPackageVersion(String appName, String version);
}
