package privacyitems;

/**
 * When a privacy value may be read from the system again: the permission it needs, whether the
 * permission alone is not enough, how often it may be refreshed, when it was last read, and
 * whether a key asks for a value not read yet.
 */
public interface CollectionCondition {
    String getPermission();

    boolean isReadWithPermission();

    int getIntervalLevel();

    long getTimeStamp();

    boolean isKeyChanged(String key);
}
