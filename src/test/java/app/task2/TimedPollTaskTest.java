package app.task2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A value that never becomes ready stops being polled once the time limit has passed. */
public class TimedPollTaskTest {

    @Test(timeout = 5000)
    public void pollingEndsAfterTheTimeLimit() {
        final StringBuilder outcome = new StringBuilder();
        TimedPollTask<String> task = new TimedPollTask<String>(300) {
            @Override public String acquire() { return "value"; }
            @Override public boolean isReady(String e) { return false; }
            @Override public boolean isValid(String t) { return true; }
            @Override public void onReady(String e) { outcome.append("ready"); }
            @Override public void onInvalid(String t) { outcome.append("invalid"); }
            @Override public void onCancel(String t) { outcome.append("cancel"); }
            @Override public long computeDelay(long timeCost) { return 100; }
        };

        task.run();

        assertEquals("ready", outcome.toString());
    }
}
