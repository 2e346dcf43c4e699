/*
 * Builds the starting monitor list, sized for n plus two entries but holding only the shared
 * QosMonitor singleton.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.velreren.android.pingback.internal.qos.QosMonitor;

public class Monitors {
    private Monitors() {
    }

    @NonNull
    public static ArrayList<IPingbackMonitor> init( int n) {
        ArrayList<IPingbackMonitor> monitors = new ArrayList<>(n + 2);
        monitors.add(QosMonitor.getInstance());
        return monitors;
    }
}
