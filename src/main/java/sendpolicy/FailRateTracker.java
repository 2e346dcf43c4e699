/*
 * Tracks a failure rate over a rolling window of the last ten byte samples. Each addData call
 * writes into a ring buffer and recomputes the average once at least four samples exist. Until
 * then the rate stays at its starting value of 1. compareTo sorts trackers by ascending rate and
 * then by priority. reset overwrites the rate, the count and every buffer slot at once.
 */
package sendpolicy;

import java.util.Arrays;

import org.velreren.net.NetDebugConfig;

public class FailRateTracker implements Comparable<FailRateTracker> {
    private int priority;
    private String name;
    private byte history[];
    private int writeIndex = 0;
    private int count = 0;
    /**
     * Starts at 1 and keeps that value until four samples arrive or reset sets it.
     */
    protected float failRate = 1f;

    public FailRateTracker(int priority, String name) {
        this.name = name;
        this.priority = priority;
        history = new byte[10];
    }

    private void computeFailRate() {
        if (count < 4) {
            return;
        }
        float sum = 0;
        // Walks backward from the newest sample. Example: writeIndex 4 and count 4 read slots 3,
        // 2, 1, 0, and samples 1, 0, 0, 1 give 2/4 = 0.5.
        for (int i = 1; i <= count; i++) {
            sum += history[(writeIndex - i + history.length) % history.length];
        }
        float failRate = 1f * sum / count;
        this.failRate = failRate;
        NetDebugConfig.log("%s fail rate : %f, sum : %f, total : %d", name, failRate, sum, count);
    }

    public synchronized void addData(byte data) {
        NetDebugConfig.log("%s addData %d", name, data);
        // count stops at 10; after that each write overwrites the oldest slot.
        if (count < history.length) {
            ++count;
        }
        history[writeIndex] = data;
        writeIndex = (writeIndex + 1) % history.length;
        computeFailRate();
    }

    @Override
    public int compareTo(FailRateTracker other) {
        if (this.getFailRate() < other.getFailRate()) {
            return -1;
        } else if (this.getFailRate() > other.getFailRate()) {
            return 1;
        }
        // When rates are equal, the lower priority number sorts first.
        return priority - other.priority;
    }

    public float getFailRate() {
        return failRate;
    }

    /**
     * Fills every slot with the same byte and leaves writeIndex alone. The rate is set directly
     * rather than recomputed.
     */
    public synchronized void reset(float failRate, byte history, int count) {
        this.failRate = failRate;
        this.count = count;
        Arrays.fill(this.history, history);
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("failRate = ").append(getFailRate()).append(";")
                .append("priority = ").append(priority)
                .toString();
    }
}
