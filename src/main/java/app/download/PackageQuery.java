/*
 * Abstract lookup that returns package records for an id and a vs string, leaving the source of
 * those records to subclasses.
 */
package app.download;

import java.util.List;

public abstract class PackageQuery {

    public abstract List<PackageInfo2> queryPackages(String id, String vs);
}
