package utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** The CPU as the kernel tells it: core count and frequencies of core 0 in kHz (0 when unreadable). */
public class CpuInfo {
    private static final String CPU0 = "/sys/devices/system/cpu/cpu0/cpufreq/";

    private CpuInfo() {
    }

    public static int getCoreCount() {
        File[] cores = new File("/sys/devices/system/cpu/").listFiles(
                (dir, name) -> name.matches("cpu[0-9]+"));
        int count = cores != null ? cores.length : 0;
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    public static long getCurrentHz() {
        return readLong(CPU0 + "scaling_cur_freq");
    }

    public static long getMaxHz() {
        return readLong(CPU0 + "cpuinfo_max_freq");
    }

    private static long readLong(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null ? Long.parseLong(line.trim()) : 0L;
        } catch (IOException | NumberFormatException e) {
            return 0L;
        }
    }
}
