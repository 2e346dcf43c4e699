/*
 * Pairs a job count with its group ids. mergeWith folds another result into this one, changing it
 * in place and returning it.
 */
package org.velreren.basecore.jobquequ;

import java.util.Set;

public class CountWithGroupIdsResult {
    private int count;
    private Set<String> groupIds;

    public CountWithGroupIdsResult(int count, Set<String> groupIds) {
        this.count = count;
        this.groupIds = groupIds;
    }

    public int getCount() {
        return count;
    }

    public Set<String> getGroupIds() {
        return groupIds;
    }

    public CountWithGroupIdsResult mergeWith(CountWithGroupIdsResult other) {
        if (groupIds != null && other.groupIds != null) {
            // Ids already in this set count as overlap and are subtracted, e.g. 3 with {a,b}
            // merged with 2 with {b,c} gives 4 with {a,b,c}.
            int intersection = 0;
            for (String otherId : other.groupIds) {
                if (!groupIds.add(otherId)) {
                    intersection++;
                }
            }
            count = count + other.count - intersection;
        } else {
            count += other.count;
            if (groupIds == null) {
                groupIds = other.groupIds;
            }
        }
        return this;
    }
}
