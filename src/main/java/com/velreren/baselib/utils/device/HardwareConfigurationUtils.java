package com.velreren.baselib.utils.device;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hardware facts read from the kernel.
 */
public class HardwareConfigurationUtils {

    private HardwareConfigurationUtils() {
    }

    /** Total memory in kB from /proc/meminfo ("MemTotal"); 0 when it can't be read. */
    public static long getTotalMemo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String digits = line.replaceAll("[^0-9]", "");
                    return digits.isEmpty() ? 0L : Long.parseLong(digits);
                }
            }
        } catch (Exception ignored) {
            // No /proc/meminfo: unknown.
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 0L;
    }
}
