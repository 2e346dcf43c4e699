package scheduler;

/** Runs posted work on its own thread. */
public interface Executor {
    void post(Runnable runnable);
}
