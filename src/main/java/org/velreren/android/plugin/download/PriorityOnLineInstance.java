/*
 * Wraps an OnLineInstance with usage times so that sorting puts the most recently launched plugins
 * first, with ties broken by the most recent manual install. lastInstallTime is carried but not
 * compared. E.g. launch times 100 and 200 sort as 200, 100.
 */
package org.velreren.android.plugin.download;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PriorityOnLineInstance implements Comparable<PriorityOnLineInstance> {

    public long lastLaunchTime;
    public long lastManualInstallTime;
    public long lastInstallTime;
    private OnLineInstance mOnLineInstance;

    public PriorityOnLineInstance(OnLineInstance onLineInstance) {
        mOnLineInstance = onLineInstance;
    }

    @Override
    public int compareTo(PriorityOnLineInstance o) {
        // last launch time first
        int launchDiff = Long.compare(o.lastLaunchTime, lastLaunchTime);
        if (launchDiff == 0) {
            // last manual install time second
            return Long.compare(o.lastManualInstallTime, lastManualInstallTime);
        }
        return launchDiff;
    }

    public String getPackageName() {
        return mOnLineInstance.packageName;
    }
}
