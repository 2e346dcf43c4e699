/*
 * Fills a 256-entry lookup table for a reflected 64-bit CRC once, when the class loads, and rounds
 * positive ints up to the next power of two.
 */
package checksum;

import android.os.Build;

public class Crc64 {
    private static long[] crcTable = new long[256];
    private static final boolean debuggable = Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug");

    static {
        for (int i = 0; i < crcTable.length; i++) {
            long part = i;
            for (int j = 0; j < 8; j++) {
                long value = ((int) part & 1) != 0 ? -7661587058870466123L : 0;
                part = (part >> 1) ^ value;
            }
            crcTable[i] = part;
        }
    }

    /**
     * Subtracting one and then OR-ing in shifted copies sets every bit below the highest one, so
     * adding one gives the power. For example, 5 becomes 4, smears to 7 and returns 8, while 8
     * stays 8.
     */
    public static int nextPowerOfTwo(int n) {
        if (n <= 0 || n > (1 << 30)) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }
}
