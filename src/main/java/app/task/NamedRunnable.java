/*
 * Pairs a Runnable with a name and an integer priority, both fixed at construction, while
 * subclasses supply run().
 */
package app.task;

public abstract class NamedRunnable implements Runnable {
    public final static int PRIORITY_DEFAULT = 0;
    public final static int PRIORITY_HIGH    = 100;

    private final String mName;
    private final int    mPriority;

    /**
     * Uses PRIORITY_DEFAULT (0). PRIORITY_HIGH is 100.
     */
    public NamedRunnable(String name) {
        this(name, PRIORITY_DEFAULT);
    }

    public NamedRunnable(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    public String getName()   { return mName; }
    public int    getPriority() { return mPriority; }

    @Override
    public String toString() {
        return "NamedRunnable{" +
                "mName='" + mName + '\'' +
                ", mPriority=" + mPriority +
                '}';
    }
}
