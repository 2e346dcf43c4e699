package app.stats;

/** Lets the host give the version to report for another package's events. */
public interface VersionHook {
    /** Returns the version to report for packageName; version is the app's own. */
    String resolveVersion(String packageName, String version);
}
