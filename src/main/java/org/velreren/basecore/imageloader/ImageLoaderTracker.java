/*
 * Times image loads for each loader and keeps a running average per loader. onLoadStart stores a
 * start time in a bounded, insertion-ordered map, keyed by the MD5 hex of the image address.
 * onLoadComplete removes that entry and, if the load succeeded and a start time was recorded,
 * updates the count and running mean for the loader tag. getAverageStatistic combines the three
 * loaders into one JSON string, weighting each average by its count. Map access is synchronized on
 * mTimeRecord, and averages and counts change only inside that lock.
 */
package org.velreren.basecore.imageloader;

import android.os.SystemClock;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ImageLoaderTracker
 * 记录Frsco/Legacy/Glide的加载avg设置
 * 每个Loader会记录加载开始和加载结束的系统时间，会在加载结束时记录耗时；之后会更新对应加载器的均值。
 */

public final class ImageLoaderTracker {

    public static final String KEY_FOR_AVERAGE = "KEY_FOR_AVERAGE";
    /**
     * Matched against the tag given to onLoadComplete; a tag equal to none of these three is
     * removed from the map but not counted.
     */
    public static final int LOADER_BY_FRESCO = 0x200;
    public static final int LOADER_BY_LEGACY = 0x100;
    public static final int LOADER_BY_GLIDE = 0x300;
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Only gates the log written on every 50th Fresco sample.
     */
    private boolean isloadSpeedTest = false;

    // key: md5 of the image address, value: SystemClock.elapsedRealtime() at load start
    private final Map<String, Long> mTimeRecord = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Runs after each put: once the size reaches 1000 the oldest start is dropped, leaving
            // at most 999 pending loads, and a later completion for an evicted address finds no
            // start and is ignored.
            return size() >= 1000;
        }
    };

    /**
     * Stored in milliseconds, because the durations come from SystemClock.elapsedRealtime().
     */
    private volatile float frescoAverageTime = 0;//Fresco加载耗时均值
    private volatile float glideAverageTime = 0;//Glide加载耗时均值
    private volatile float legacyAverageTime = 0;//上一版本加载耗时均值

    private volatile int frescoImageCount = 0;
    private volatile int glideImageCount = 0;
    private volatile int legacyImageCount = 0;


    /**
     * Returns 32 lowercase hex characters for the UTF-8 bytes; if any step throws, the input
     * itself becomes the key, so a null address becomes a null key.
     */
    private static String md5(String input) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input.getBytes("UTF-8"));
            byte[] bytes = md.digest();
            //to hex
            StringBuilder sb = new StringBuilder();

            for (byte b : bytes) {
                // The mask is needed because >> sign-extends negative bytes; for example byte 0xA3
                // gives 'a' from the high nibble and then '3' from the low one.
                int shiftedValue = (b >> 4) & 0x0f;
                sb.append(HEX_DIGITS[shiftedValue]);

                int value = b & 0x0f;
                sb.append(HEX_DIGITS[value]);
            }
            return sb.toString();
        } catch (Exception e) {
            return input;
        }
    }

    /**
     * @return 统计数据在线信息收集
     */
    public String getAverageStatistic() {
        JSONObject jsonObject = new JSONObject();
        // Multiplying each average by its count gives back that loader's total milliseconds; for
        // example Fresco 100 ms over 2 images plus Glide 40 ms over 3 gives 320 ms, which divided
        // by 5 images is 64 ms.
        float avgTotal = frescoAverageTime * frescoImageCount + glideAverageTime * glideImageCount + legacyAverageTime * legacyImageCount;
        float imgTotal = frescoImageCount + glideImageCount + legacyImageCount;
        if (imgTotal > 0) {
            avgTotal = avgTotal / imgTotal;
        } else {
            // With no samples yet, the total average is 0 rather than a division by zero.
            avgTotal = 0;
        }

        try {
            jsonObject.put("totalAvgTime", avgTotal);
            jsonObject.put("totalImgCount", imgTotal);

            jsonObject.put("frescoAvgTime", frescoAverageTime);
            jsonObject.put("frescoImgCount", frescoImageCount);

            jsonObject.put("glideAvgTime", glideAverageTime);
            jsonObject.put("glideImgCount", glideImageCount);

            jsonObject.put("legacyAvgTime", legacyAverageTime);
            jsonObject.put("legacyImgCount", legacyImageCount);

        } catch (JSONException e) {
            // If a put throws, the keys added before it are still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * @param input     原始图片地址
     * @param success   加载是否成功
     * @param LoaderTag 使用的加载器
     */
    public void onLoadComplete(String input, boolean success, int LoaderTag) {
        String key = md5(input);

        synchronized (mTimeRecord) {
            // The entry is removed even when the load failed, because onLoadStart ignores an
            // address that is still pending, so the next load of that address could not be timed.
            Long start = mTimeRecord.get(key);
            if (start != null) {
                mTimeRecord.remove(key);
            }
            if (!success || start == null) {
                return;
            }
            long delta = SystemClock.elapsedRealtime() - start;
            if (LoaderTag == LOADER_BY_FRESCO) {
                frescoImageCount += 1;
                // Incremental mean, new = old*(n-1)/n + delta/n; for example an average of 100 ms
                // over 2 images plus a 160 ms load gives 100*2/3 + 160/3 = 120 ms over 3 images.
                frescoAverageTime = frescoAverageTime * (frescoImageCount - 1) / frescoImageCount + delta * 1.0f / frescoImageCount;

                if (isloadSpeedTest) {
                    if (frescoImageCount % 50 == 0) {
                        Log.e("ImageLoaderTracker", frescoAverageTime + "");
                    }
                }

            } else if (LoaderTag == LOADER_BY_GLIDE) {
                glideImageCount += 1;
                glideAverageTime = glideAverageTime * (glideImageCount - 1) / glideImageCount + delta * 1.0f / glideImageCount;
            } else if (LoaderTag == LOADER_BY_LEGACY) {
                legacyImageCount += 1;
                legacyAverageTime = legacyAverageTime * (legacyImageCount - 1) / legacyImageCount + delta * 1.0f / legacyImageCount;
            }
        }
    }

    /**
     * Records a start only if none is pending for this address, so a repeated start keeps the
     * earlier time; the tag is not part of the key, so one address timed by two loaders shares a
     * single entry.
     */
    public void onLoadStart(String input, int LoaderTag) {
        String key = md5(input);
        synchronized (mTimeRecord) {
            if (!mTimeRecord.containsKey(key)) {
                mTimeRecord.put(key, SystemClock.elapsedRealtime());
            }
        }
    }

}
