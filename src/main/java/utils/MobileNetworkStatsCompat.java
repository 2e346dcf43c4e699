/*
 * Measures mobile traffic as deltas between successive calls, with one counter for the whole
 * device and a second "user" counter. Each public getter reads a current byte total, loads the
 * total saved under its own key in a private SharedPreferences file, saves the new total, and
 * returns the difference. Negative sentinels mark special cases: -1 when the read yields zero, -2
 * when nothing was stored before, and -3 when the count went backwards. The user total comes from
 * NetworkStatsManager's per-user summary on API 24 and later, and from summing the app uid's rows
 * in the kernel stats file on older releases.
 */
package utils;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 提供移动网络的统计数据
 */
public class MobileNetworkStatsCompat {

    private static final String KEY_LAST_BYTES_FOR_DEVICE = "KEY_LAST_BYTES_FOR_DEVICE";
    private static final String KEY_LAST_BYTES_FOR_USER = "KEY_LAST_BYTES_FOR_USER";
    /**
     * The three negative sentinels never collide with a real delta, because clampDelta turns every
     * negative difference into BYTES_NOT_AVAILABLE.
     */
    private static final long BYTES_FIRST_FETCH = -2L;
    private static final long BYTES_NOT_AVAILABLE = -3L;
    private static final long BYTES_NOT_FETCH = -1L;
    private static final String STATS_FILE_PATH = "/proc/net/xt_qtaguid/stats";
    /**
     * Rows whose interface name contains this text are skipped, so the file-based total counts
     * only non-wlan interfaces.
     */
    private static final String WLAN_PREFIX = "wlan";
    private static final String SP_FILE_NAME = "mobile_network_stats";

    /**
     * For example, 7500 - 5000 keeps 2500, while 3000 - 5000 becomes -3.
     */
    private static long clampDelta(long delta) {
        return (delta >= 0L) ? delta : BYTES_NOT_AVAILABLE;
    }

    /**
     * Returns the position of the exact token in the header, or defaultIndex when it is absent, so
     * parsing still goes on with fixed positions.
     */
    private static int indexOfColumn(String[] columns, String col, int defaultIndex) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(col)) return i;
        }
        return defaultIndex;
    }
    /**
     * A missing key reads as 0, which both getters treat as no earlier total.
     */
    private static long loadLastBytes(Context context, String key) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }
    /**
     * Sum of mobile bytes received and sent across the whole device, as counted by TrafficStats.
     */
    private static long readMobileTotalBytes() {
        return TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
    }

    /**
     * 获取设备移动网络流量增量。
     *
     * @return 自上次查询过后本设备移动网络接收和发送的字节数之和。
     * 若当前读数为 0，则返回 {@link #BYTES_NOT_FETCH}。
     * 若之前没有保存过读数，则返回 {@link #BYTES_FIRST_FETCH}。
     * 若差值为负，则返回 {@link #BYTES_NOT_AVAILABLE}。
     */
    public static long getDeviceDeltaBytes(Context context) {
        final long currentBytes = readMobileTotalBytes();
        BiLogger.logVerbose("MobileNetworkStatsCompat", "Device:currentBytes= " + currentBytes);
        // A zero reading returns before anything is saved, so the total stored by the last good
        // read stays as the baseline.
        if (currentBytes == 0) {
            return BYTES_NOT_FETCH;
        }
        final long lastBytes = loadLastBytes(context, KEY_LAST_BYTES_FOR_DEVICE);
        BiLogger.logVerbose("MobileNetworkStatsCompat", "Device:lastBytes= " + lastBytes);
        // The total is saved before the comparison, so every non-zero reading becomes the next
        // baseline, even one that gives a negative difference. A counter reset therefore costs one
        // BYTES_NOT_AVAILABLE, and deltas then resume.
        saveLastBytes(context, KEY_LAST_BYTES_FOR_DEVICE, currentBytes);
        if (lastBytes == 0) {
            return BYTES_FIRST_FETCH;
        } else {
            // For example, a stored 5000 with a current 7500 gives 2500, while a current 3000
            // gives -2000, which clampDelta turns into BYTES_NOT_AVAILABLE.
            return clampDelta(currentBytes - lastBytes);
        }
    }

    private static long readTotalBytes(Context context) {
        long totalBytes;
        // On older releases the app's uid is turned into a decimal string, because the file rows
        // are matched against it by exact text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            totalBytes = readBytesFromApi24(context);
            BiLogger.logVerbose("MobileNetworkStatsCompat", "readFromApi24: totalBytes= " + totalBytes);
        } else {
            String uid = String.valueOf(context.getApplicationInfo().uid);
            totalBytes = readBytesFromProcFile(uid);
            BiLogger.logVerbose("MobileNetworkStatsCompat", "readFromFile: totalBytes= " + totalBytes);
        }
        return totalBytes;
    }

    /**
     * 获取用户移动网络流量增量。
     *
     * @return 自上次查询过后接收和发送的字节数之和。
     * 若当前读数为 0，则返回 {@link #BYTES_NOT_FETCH}。
     * 若之前没有保存过读数，则返回 {@link #BYTES_FIRST_FETCH}。
     * 若差值为负，则返回 {@link #BYTES_NOT_AVAILABLE}。
     */
    public static long getUserDeltaBytes(Context context) {
        final long currentBytes = readTotalBytes(context);
        BiLogger.logVerbose("MobileNetworkStatsCompat", "User:currentBytes= " + currentBytes);
        // Zero also covers a missing permission, a failed query or an unreadable file, since each
        // of those paths returns 0.
        if (currentBytes == 0) {
            return BYTES_NOT_FETCH;
        }
        final long lastBytes = loadLastBytes(context, KEY_LAST_BYTES_FOR_USER);
        BiLogger.logVerbose("MobileNetworkStatsCompat", "User:lastBytes= " + lastBytes);
        saveLastBytes(context, KEY_LAST_BYTES_FOR_USER, currentBytes);
        if (lastBytes == 0) {
            return BYTES_FIRST_FETCH;
        } else {
            return clampDelta(currentBytes - lastBytes);
        }
    }

    @SuppressLint("NewApi")
    private static long readBytesFromApi24(Context context) {
        // Without READ_PHONE_STATE this returns 0, which getUserDeltaBytes reports as
        // BYTES_NOT_FETCH.
        int checkResult = context.checkSelfPermission("android.permission.READ_PHONE_STATE");
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);

        try {
            @SuppressWarnings("deprecation")
            NetworkStats.Bucket bucket = networkStatsManager.querySummaryForUser(ConnectivityManager.TYPE_MOBILE, null, Long.MIN_VALUE, Long.MAX_VALUE);
            Log.v("querySummaryForUser", "uid=" + bucket.getUid()
                    + ";response bytes=" + bucket.getRxBytes()
                    + ";send bytes=" + bucket.getTxBytes()
                    + ";start time=" + bucket.getStartTimeStamp()
                    + ";end time=" + bucket.getEndTimeStamp());
            // Any exception from the query falls through to the final return of 0.
            return bucket.getRxBytes() + bucket.getTxBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static long readBytesFromProcFile(String uid) {
        final String statsUidTagInt = "uid_tag_int";
        final String statsRx = "rx_bytes";
        final String statsTx = "tx_bytes";
        final String statsIface = "iface";

        long totalBytes = 0;
        FileInputStream in = null;
        try {
            in = new FileInputStream(STATS_FILE_PATH);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // The first line is the header that names the columns. An empty or absent header ends
            // parsing with 0.
            String headLine = reader.readLine();
            if (TextUtils.isEmpty(headLine)) {
                return 0;
            }
            // Columns split on single spaces. Names not found fall back to positions 1 for iface,
            // 3 for uid_tag_int, 5 for rx_bytes and 7 for tx_bytes.
            String[] keyNames = headLine.split(" ");
            int ifaceIdx = indexOfColumn(keyNames, statsIface, 1);
            int uidTagIdx = indexOfColumn(keyNames, statsUidTagInt, 3);
            int rxBytesIdx = indexOfColumn(keyNames, statsRx, 5);
            int txBytesIdx = indexOfColumn(keyNames, statsTx, 7);
            String dataLine;
            // Reading stops at end of file or at the first empty line.
            while (!TextUtils.isEmpty((dataLine = reader.readLine()))) {
                String[] dataElements = dataLine.split(" ");
                if (dataElements[ifaceIdx].contains(WLAN_PREFIX)) {
                    continue;
                }
                // Every matching non-wlan row adds to the sum, whatever its tag. For example, rows
                // with rx 100 and tx 50, and with rx 20 and tx 30, give 200.
                if (dataElements[uidTagIdx].equals(uid)) {
                    long rx = Long.parseLong(dataElements[rxBytesIdx]);
                    long tx = Long.parseLong(dataElements[txBytesIdx]);
                    totalBytes += rx + tx;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // On a read or number error, the sum gathered up to that row is still returned.
            e.printStackTrace();
        } finally {
            // The stream is closed here on every path, including the early return for an empty
            // header.
            if (in != null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalBytes;
    }

    private static void saveLastBytes(Context context, String prefKey, long currentBytes) {
        // apply() updates the in-memory value at once and writes to disk later. Both this and
        // loadLastBytes use MODE_PRIVATE, so both use one file.
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(prefKey, currentBytes).apply();
    }
}
