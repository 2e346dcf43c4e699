/*
 * Decimal byte limits that MmkvStorage checks free space against: 500 MB danger, 50 MB low.
 */
package app.storage;

public class StorageThresholds {
    /**
     * 字节阈值声明
     */
    public static long dangerSpaceBytes = 500L * 1000L * 1000L;// 危险阈值
    public static long lowSpaceBytes = 50L * 1000L * 1000L;// 低阈值
}
