package app.stats;

/** Lets the host rewrite the id that an event of the given package reports. */
public interface IdResolver {
    String resolveId(String pkg, String id);
}
