/*
 * Rewrites the version reported for the reader package by subtracting 8 from its leading number,
 * and caches that result. Versions for any other app name pass through unchanged.
 */
package org.velreren.speaker.statistic;

import com.iqiyi.qystatistics.manager.IQyStatisticsVersionHook;
import com.velreren.baselib.utils.StringUtils;

public class StatisticsVersionHookImpl implements IQyStatisticsVersionHook {
    private static final Object READER_VERSION_MUTEX = new Object();
    private volatile String mCachedReaderVersion = null;

    private static final String PACKAGE_READER = "com.velreren.video.reader";
    private static final int PACKAGE_READER_GAP = 8;

    /**
     * Uses a double-checked lock: the first dotted version seen is converted once. That cached
     * value is returned for every later dotted input, even a different one. Null, empty or
     * dot-free versions are returned as given.
     */
    private String handleReaderVersion(String version) {
        if (!StringUtils.isEmpty(version) && version.contains(".")) {
            if (mCachedReaderVersion == null) {
                synchronized (READER_VERSION_MUTEX) {
                    if (mCachedReaderVersion == null) {
                        mCachedReaderVersion = initReaderVersion(version);
                    }
                }
            }
            version = mCachedReaderVersion;
        }
        return version;
    }

    private String initReaderVersion(String version) {
        // For example, "10.2.5" splits at the first dot into "10" and ".2.5" and becomes "2.2.5".
        // A leading number below 8, or one that parses to 0, leaves the version unchanged.
        int index = version.indexOf('.');
        if (index > 0 && index < version.length()) {
            String first = version.substring(0, index);
            String last = version.substring(index);
            if (!StringUtils.isEmpty(first) && !StringUtils.isEmpty(last)) {
                int i = StringUtils.parseInt(first);
                if (i != 0 && i >= PACKAGE_READER_GAP) {
                    version = String.valueOf(i - PACKAGE_READER_GAP) + last;
                }
            }
        }
        return version;
    }

    /** reader版本和主版本转换 **/
    @Override
    public String getPackageVersion(String appName, String version) {
        if (PACKAGE_READER.equals(appName)) {
            try {
                return handleReaderVersion(version);
            } catch (Exception ex) {
                return version;
            }
        }
        return version;
    }
}
