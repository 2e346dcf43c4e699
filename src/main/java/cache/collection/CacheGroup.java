/*
 * Wraps a list of package entries, which the getter hands back as the same list object rather than
 * a copy.
 */
package cache.collection;

import app.download.PackageInfo2;

import java.util.ArrayList;

public class CacheGroup {

    private ArrayList<PackageInfo2> entries;

    public ArrayList<PackageInfo2> getEntries() {
        return entries;
    }
}
