/*
 * Reads CPU facts for the device and the running process from Linux procfs and sysfs: the core
 * count, each core's online state, cpu0 frequencies, the CPU model name and CPU time counters.
 * Some values are read with Java readers and others by starting /system/bin/cat and reading its
 * output. Most failures are logged through DebugLog and turned into a fallback of 0, an empty
 * string, false or one core. The frequency readers call isOnline first, and getProcessCpuRate
 * samples getTotalCpuTime and getAppCpuTime twice.
 */
package org.velreren.speaker.storage.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;

public class CPUUtils {

    private static String TAG = "CPUUtils";

    /**
     * Fixed at 0, so every frequency read targets cpu0.
     */
    private static int CPU_DEFAULT_INDEX = 0;

    public static long getAppCpuTime() {
        BufferedReader cpuInfoReader = null;
        try {
            // Only IOException is caught below. A missing line or an unparsable field raises a
            // runtime exception to the caller instead of returning 0.
            cpuInfoReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")),
                    1000);
            String cpuInfo = cpuInfoReader.readLine();
            String[] cpuInfos = cpuInfo.split(" ");
            // utime, stime, cutime and cstime of this process
            long appCpuTime1 = Long.parseLong(cpuInfos[13]);
            long appCpuTime2 = Long.parseLong(cpuInfos[14]);
            long appCpuTime3 = Long.parseLong(cpuInfos[15]);
            long appCpuTime4 = Long.parseLong(cpuInfos[16]);
            // The result is in clock ticks, and getProcessCpuRate only uses it as the difference
            // between two samples.
            return appCpuTime1 + appCpuTime2 + appCpuTime3 + appCpuTime4;
        } catch (IOException e) {
            DebugLog.e(TAG, e.getMessage());
            return 0;
        } finally {
            if (cpuInfoReader != null) {
                try {
                    cpuInfoReader.close();
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    // CPU名字
    public static String getCpuName() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            // Takes the text after the first colon of the first cpuinfo line naming the model.
            // Returns an empty string when the file cannot be read or has no such line.
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Limit 2 keeps later colons inside the value, and the pattern needs whitespace
                // after the colon. So "model name\t: A: B" gives key "model name" and value "A:
                // B", while "flags:" alone yields one part and is skipped.
                String[] parts = line.split(":\\s+", 2);
                String key = parts[0].trim();
                if (parts.length == 2 && (key.equals("Processor")
                        || key.equals("model name") || key.equals("Hardware"))) {
                    return parts[1];
                }
            }
        } catch (FileNotFoundException e) {
            DebugLog.e(TAG, e.getMessage());
        } catch (IOException e) {
            DebugLog.e(TAG, e.getMessage());
        } finally {
            // Each close has its own catch, so a failure closing one reader still lets the other
            // be closed.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e2) {
                    DebugLog.e(TAG, e2.getMessage());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e3) {
                    DebugLog.e(TAG, e3.getMessage());
                }
            }
        }
        return "";
    }

    // 获取CPU 当前频率
    public static int getCurCpuFreq() {
        // An offline or unreadable cpu0 returns 0 without opening the frequency file. The check
        // itself starts a cat process.
        if (!isOnline(CPU_DEFAULT_INDEX)) {
            return 0;
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/sys/devices/system/cpu/cpu"
                    + CPU_DEFAULT_INDEX + "/cpufreq/scaling_cur_freq");
            bufferedReader = new BufferedReader(fileReader);
            String freqText = bufferedReader.readLine().trim();
            // The kernel value is divided by 1024 with truncation, so 1800000 becomes 1757. A null
            // first line or non-numeric text is caught by the generic handler and yields 0.
            return Integer.parseInt(freqText) / 1024;
        } catch (FileNotFoundException e) {
            DebugLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e2) {
                    DebugLog.e(TAG, e2.getMessage());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e3) {
                    DebugLog.e(TAG, e3.getMessage());
                }
            }
        }
        return 0;
    }

    // CPU 最大频率
    public static int getMaxCpuFreq() {
        // Reads cpu0's maximum frequency through a cat child process rather than a FileReader,
        // then divides by 1024 as getCurCpuFreq does.
        String[] cmdline = { "/system/bin/cat",
                "/sys/devices/system/cpu/cpu" + CPU_DEFAULT_INDEX
                        + "/cpufreq/cpuinfo_max_freq" };

        // With CPU_DEFAULT_INDEX at 0, the replacement command names the same file, so the online
        // check does not change what is read.
        if (!isOnline(CPU_DEFAULT_INDEX)) {
            cmdline = new String[] { "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
        }

        InputStream inputStream = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(cmdline);
            Process process = processBuilder.start();
            inputStream = process.getInputStream();
            byte[] b = new byte[24];
            String str = "";
            // Output is gathered in 24-byte chunks, then trimmed before parsing. A start failure,
            // empty output or parse error ends in the catch, and 0 is returned.
            while (inputStream.read(b) != -1) {
                str += new String(b);
            }
            return (Integer.parseInt(str.trim()) / 1024);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage());
                }
            }
        }
        return 0;
    }

    // CPU 最小频率
    public static int getMinCpuFreq() {
        // Works like getMaxCpuFreq but reads cpuinfo_min_freq, with the same cpu0 fallback and
        // division by 1024.
        String[] cmdline = { "/system/bin/cat",
                "/sys/devices/system/cpu/cpu" + CPU_DEFAULT_INDEX
                        + "/cpufreq/cpuinfo_min_freq" };
        if (!isOnline(CPU_DEFAULT_INDEX)) {
            cmdline = new String[] { "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };
        }

        InputStream inputStream = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(cmdline);
            Process process = processBuilder.start();
            inputStream = process.getInputStream();
            byte[] b = new byte[24];
            String str = "";
            while (inputStream.read(b) != -1) {
                str += new String(b);
            }
            return (Integer.parseInt(str.trim()) / 1024);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage());
                }
            }
        }
        return 0;
    }

    public static int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit
                // number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null when the directory cannot be listed, and the resulting
            // NullPointerException lands in the catch and gives 1.
            return files.length;
        } catch (Exception e) {
            Log.e("cxq", "CPU Count: Failed.");
            DebugLog.e(TAG, e.getMessage());
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * Subtracts the cores whose online file reads 1 from the matched core count, so 8 cores with 6
     * online gives 2. It starts one cat process per core.
     */
    public static int getOfLinefCpuNum() {
        return getNumCores() - getOnlineCpuNum();
    }

    public static int getOnlineCpuNum() {
        int num = 0;
        int count = getNumCores();
        for (int i = 0; i < count; i++) {
            boolean isOnline = isOnline(i);
            if (isOnline)
                num++;
        }
        return num;
    }

    // 获取 CPU 使用百分比 (格式：00.00)
    public static String getProcessCpuRate() {

        float totalCpuTime1 = getTotalCpuTime();
        float processCpuTime1 = getAppCpuTime();

        try {
            // The 360 ms pause sets the sampling window. An interrupt is only logged, and the
            // second sample is then taken early.
            Thread.sleep(360);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }

        float totalCpuTime2 = getTotalCpuTime();
        float processCpuTime2 = getAppCpuTime();

        // Gives the share of all CPU time in the window spent by this process, so 9 ticks out of
        // 300 gives 3.00. If both total samples are equal, for instance both 0 after read
        // failures, the float division gives NaN or infinity, and that is what gets formatted.
        float cpuRate = 100 * (processCpuTime2 - processCpuTime1)
                / (totalCpuTime2 - totalCpuTime1);

        return new DecimalFormat("##0.00").format(cpuRate);
    }

    public static long getTotalCpuTime() {
        BufferedReader cpuInfoReader = null;
        long totalCpuTime = 0;

        try {
            cpuInfoReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            String totalCpuInfoLine = cpuInfoReader.readLine();
            // The aggregate line starts with "cpu" and two spaces, so split(" ") yields an empty
            // token at index 1 and the counters begin at index 2. For "cpu  100 20 30 400 5 0 2",
            // 100 sits at [2] and 2 at [8].
            String[] cpuInfos = totalCpuInfoLine.split(" ");

            // Sum of the user, nice, system, iowait, idle, irq and softirq times
            totalCpuTime = Long.parseLong(cpuInfos[2])
                    + Long.parseLong(cpuInfos[3])
                    + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[6])
                    + Long.parseLong(cpuInfos[5])
                    + Long.parseLong(cpuInfos[7])
                    + Long.parseLong(cpuInfos[8]);
        } catch (IOException e) {
            DebugLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        } finally {
            if (cpuInfoReader != null) {
                try {
                    cpuInfoReader.close();
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage());
                }

            }
        }
        // Stays 0 on any failure, because totalCpuTime is assigned only after all seven fields
        // parse.
        return totalCpuTime;
    }

    /**
     * Starts cat on cpuN/online and joins all output lines without separators, so the result is
     * true only when the file holds exactly 1. A missing file leaves standard output empty and
     * gives false, as does any exception.
     */
    public static boolean isOnline(int index) {
        String state = null;
        boolean isonline = false;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            String[] cmdline = { "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu" + index + "/online" };
            ProcessBuilder process = new ProcessBuilder(cmdline);
            Process exec = process.start();

            inputStream = exec.getInputStream();
            // reader wraps the same process stream as inputStream, which is why finally closes
            // both.
            reader = new BufferedReader(
                    new InputStreamReader(exec.getInputStream()));
            String line = "";
            state = "";

            while ((line = reader.readLine()) != null) {
                state += line;
            }
            isonline = state.equals("1");
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage());
                }
            }
        }

        return isonline;
    }

}
