package app.stats;

/** Lets the host rewrite the id that an event of the given package reports. */
public interface IdResolver extends VersionHook {
    String resolveId(String pkg, String id);

    /** The id that an event reports is its package's version. */
    @Override
    default String resolveVersion(String packageName, String version) {
        return resolveId(packageName, version);
    }
}
