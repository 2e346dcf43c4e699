// Stand-in for a native leak monitor's memory snapshot handed to its trigger listener.
package xleak.lib.common;

public class MemoryInfo {
    public int totalUsageRate;
    public int runtimeHeapUsageRate;
    public long nativeHeapAllocatedSize;
}
