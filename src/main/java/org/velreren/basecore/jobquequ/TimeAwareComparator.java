/*
 * Orders jobs so those whose delay deadline has passed come before those still delayed, using the
 * wrapped comparator among ready jobs; delayed jobs go by earliest deadline, and equal deadlines
 * fall back to the wrapped comparator.
 */
package org.velreren.basecore.jobquequ;

import java.util.Comparator;

public class TimeAwareComparator implements Comparator<JobHolder> {
    final Comparator<JobHolder> delegate;

    public TimeAwareComparator(Comparator<JobHolder> delegate) {
        this.delegate = delegate;
    }

    @Override
    public int compare(JobHolder lhs, JobHolder rhs) {
        // Reading the clock once makes both readiness checks use the same instant, so one
        // comparison cannot see the two jobs at different times.
        final long now = System.nanoTime();
        final boolean l = lhs.getDelayUntilNs() <= now;
        final boolean r = rhs.getDelayUntilNs() <= now;
        if (l) {
            if (r) {
                return delegate.compare(lhs, rhs);
            } else {
                return -1;
            }
        } else { // l is delayed
            if (r) {
                return 1;
            } else {// both are delayed, prefer lower
                if (lhs.getDelayUntilNs() < rhs.getDelayUntilNs()) {
                    return -1;
                } else if (lhs.getDelayUntilNs() > rhs.getDelayUntilNs()) {
                    return 1;
                } else {
                    return delegate.compare(lhs, rhs);
                }
            }
        }
    }
}
