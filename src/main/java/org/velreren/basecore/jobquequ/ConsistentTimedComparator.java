/*
 * Orders JobHolders by earliest delay-until time and leaves ties to the wrapped fallback
 * comparator.
 */
package org.velreren.basecore.jobquequ;

import java.util.Comparator;

public class ConsistentTimedComparator implements Comparator<JobHolder> {

    final Comparator<JobHolder> fallbackComparator;

    public ConsistentTimedComparator(Comparator<JobHolder> fallbackComparator) {
        this.fallbackComparator = fallbackComparator;
    }

    @Override
    public int compare(JobHolder lhs, JobHolder rhs) {
        // Explicit comparisons, rather than subtraction, keep the long difference from overflowing
        // the int result.
        if (lhs.getDelayUntilNs() < rhs.getDelayUntilNs()) {
            return -1;
        } else if (lhs.getDelayUntilNs() > rhs.getDelayUntilNs()) {
            return 1;
        }
        return fallbackComparator.compare(lhs, rhs);
    }


}
