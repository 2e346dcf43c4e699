package privacyitems;

/**
 * A privacy-sensitive value that the app reads from the system and keeps: the API it comes from,
 * the conditions of reading it again, and the outcome of the last read.
 */
public abstract class BaseItem implements CollectionCondition {

    private final String methodName;
    private final String permission;
    private final boolean readWithPermission;
    private final int intervalLevel;
    private volatile boolean accessible;
    private volatile long lastUpdateTime;
    private volatile int conditionState;
    private volatile int callCount;

    protected BaseItem(String methodName, String permission, boolean readWithPermission, int intervalLevel) {
        this.methodName = methodName;
        this.permission = permission;
        this.readWithPermission = readWithPermission;
        this.intervalLevel = intervalLevel;
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    @Override
    public boolean isReadWithPermission() {
        return readWithPermission;
    }

    @Override
    public int getIntervalLevel() {
        return intervalLevel;
    }

    /** When the value was last read from the system. */
    @Override
    public long getTimeStamp() {
        return lastUpdateTime;
    }

    /** Items without keys never ask for a new key. */
    @Override
    public boolean isKeyChanged(String key) {
        return false;
    }

    public void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public void setConditionState(int state) {
        conditionState = state;
    }

    public synchronized void incrementCallCount() {
        callCount++;
    }

    public int getCallCount() {
        return callCount;
    }
}
