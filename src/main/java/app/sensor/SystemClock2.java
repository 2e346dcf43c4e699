/*
 * Clock backed by System.nanoTime, a monotonic reading suited to intervals rather than wall time.
 */
package app.sensor;

public class SystemClock2 implements Clock {
    @Override
    public long now() {
        return System.nanoTime();
    }
}
