/*
 * Keeps a tally of mobile-data bytes per download directory, and only while debug logging is on.
 * recordTraffic keeps objects allowed on mobile networks with status 2. It cuts the file name off
 * the download path and passes the directory and file size to addTraffic. addTraffic adds the size
 * to that directory's total in a static insertion-ordered map and prints all totals. Both public
 * methods are synchronized on the class and return at once when DebugLog.isDebug() is false, so
 * the map stays empty then.
 */
package download.report;

import com.velreren.baselib.utils.StringUtils2;

import app.lookup.AppProcessInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class TrafficStatsCollector {
	
	private static volatile LinkedHashMap<String, Long> trafficMap = new LinkedHashMap<String, Long>();
	
	public synchronized static void addTraffic(String path, long traffic) {
        if (!org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            return;
        }
		// An existing total is increased, so 10 MB followed by 5 MB for the same directory gives
		// 15 MB.
		if (trafficMap.containsKey(path)) {
			Long tmp = trafficMap.get(path);
			if (tmp != null) {
				long totalTraffic = tmp.longValue() + traffic;
				trafficMap.put(path, totalTraffic);
			}
		} else {
			trafficMap.put(path, traffic);
		}
		printStats();
	}

	/**
	 * 当前下载文件使用的是手机流量
	 */
	public synchronized static void recordTraffic(FileDownloadObject object) {
        if (!org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            return;
        }
		if (object == null) {
			return;
		}
		boolean allowMobile = object.isAllowInMobile();
		if (!allowMobile) {
			return;
		}

		if (object.getStatus() != 2) {
			return;
		}

		if (object.getDownloadPath() != null) {
			String path = object.getDownloadPath();
			// This is the index just past the last slash: "/sd/dl/a.apk" yields "/sd/dl/". A path
			// ending in "/" fails the length check and is not recorded, and a path with no slash
			// is recorded under "".
			int lastDot = path.lastIndexOf("/") + 1;
			if (path.length() > lastDot) {
				path = path.substring(0, lastDot);
				addTraffic(path, object.getFileSzie());
			}
		}
	}

	/**
	 * Called only from addTraffic under the class lock, so iteration never overlaps a write to the
	 * map.
	 */
	private static void printStats() {
		org.velreren.android.corejar.debug.DebugLog.log("######统计蜂窝流量######");
		long total = 0;
		List<Map.Entry<String, Long>> infoIds = new ArrayList<Map.Entry<String, Long>>(
                trafficMap.entrySet());
        // Sorts entries by bytes in descending order, so the heaviest directory prints first.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> o1,
                    Map.Entry<String, Long> o2) {
                return Long.compare(o2.getValue(), o1.getValue());
            }
        });
        for (Map.Entry<String, Long> infoId : infoIds) {
			// Entries below one byte still count toward the total even though they are not
			// printed.
			total += infoId.getValue().longValue();
			if (infoId.getValue() < 1) {
				continue;
			}
			// Converts bytes to mebibytes, e.g. 5242880 bytes prints as "5.00M".
			float value = infoId.getValue() / 1024f / 1024f;

			String mb = new DecimalFormat("0.00").format(value) + "M";

			org.velreren.android.corejar.debug.DebugLog.log("TrafficStatsCollector",
                    infoId.getKey() + "," + mb);
		}
		// The grand total is formatted by formatFileSize and tagged with the current process name.
		org.velreren.android.corejar.debug.DebugLog.log("TrafficStatsCollector",
                StringUtils2.formatFileSize(total) + "------------total "
                        + AppProcessInfo.getProcessName());
	}
}
