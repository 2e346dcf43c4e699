/*
 * Default size: 15 × 1024 × 1024 = 15,728,640 bytes.
 */
package cache;

public class CacheDefaults {

    public static long DEFAULT_SIZE_BYTES = ((long) 1024 * 15) * 1024;

}
