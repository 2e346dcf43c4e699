/*
 * Keeps per-key JSON page data in a static in-memory LruCache backed by a per-instance disk LRU
 * cache under the app cache directory, keeping only cards whose alias_name is in a comma-separated
 * whitelist read from shared preferences. checkCache is the main entry: it reads the existing
 * entry, memory first and then disk, filters the new JSON to whitelisted cards, merges the two by
 * alias_name and writes the merged string to both caches. The memory cache and whitelist are
 * static and shared by all instances; release closes only this instance's disk cache, after which
 * disk access throws inside caught blocks.
 */
package org.teldetix.video.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.util.LruCache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CacheDataHelper {
    private static final String TAG = "CacheHelper";

    private static final String PORTRAIT_CACHE_CARDS = "portrait_cache_cards";

    /**
     * LruCache's default sizeOf counts each entry as 1, so this holds 20 keys regardless of string
     * length.
     */
    private static LruCache<String, String> CACHE_MAP = new LruCache<>(20);

    /**
     * Whitelist of alias_name values; the constructor may replace it with a fixed-size list from
     * Arrays.asList.
     */
    private static List<String> CACHE_CARDS = new ArrayList<>();

    private final String mDiskLruCacheName = "app/player/reflectiondatacache";

    private ReflactionDataDiskLruCache mDiskLruCache;

    /**
     * Changed only by updateHitStat and release, and read only by isHitCache.
     */
    private boolean partHit = false;

    public CacheDataHelper(Context context) {
        initDiskLruCacheIfNeedded(context, mDiskLruCacheName);

        String str = SharedPreferencesFactory.get(context, PORTRAIT_CACHE_CARDS,
                "");
        // Stored strings of four characters or fewer leave the previous whitelist in place;
        // "ab,cd" (5 characters) gives [ab, cd].
        if (!StringUtils.isEmpty(str) && str.length() > 4) {
            CACHE_CARDS = Arrays.asList(str.split(","));
        }
    }

    /**
     * Merges newResult's cards into cachedResult by alias_name, tagging each new card with part
     * and ignorePingback "1"; a missing cards array or any other JSON error returns newResult
     * unmerged.
     */
    private String buildCacheCard(String cachedResult, String newResult,
            int part) {

        try {
            // Empty new text or an empty new cards array keeps the cached text unchanged.
            if (StringUtils.isEmpty(newResult)) {
                return cachedResult;
            }

            JSONObject data = new JSONObject(newResult);
            JSONArray newArray = data.getJSONArray("cards");
            if (newArray == null || newArray.length() == 0) {
                return cachedResult;
            }
            List<String> igoresList = new ArrayList<>();
            if (!StringUtils.isEmpty(cachedResult)) {
                JSONObject dataOld = new JSONObject(cachedResult);
                JSONArray oldArray = dataOld.getJSONArray("cards");

                // An empty cached array returns newResult as given, without the part and
                // ignorePingback tags.
                if (oldArray == null || oldArray.length() <= 0) {
                    return newResult;
                }

                for (int k = 0; k < oldArray.length(); k++) {
                    JSONObject temp = oldArray.optJSONObject(k);
                    igoresList.add(temp.optString("alias_name"));
                }

                // cards not yet cached are appended after the existing ones
                for (int i = 0, j = oldArray.length(); i < newArray.length(); i++) {
                    JSONObject temp = newArray.optJSONObject(i);
                    String cardName = temp.optString("alias_name");

                    temp.put("part", part);
                    temp.put("ignorePingback", "1");

                    // Example: cached [A, B] and new [B, C] give [A, B', C]; B' overwrites index 1
                    // and C goes at j = 2.
                    if (igoresList.contains(cardName)) {
                        int index = igoresList.indexOf(cardName);
                        oldArray.put(index, temp);
                    } else {
                        oldArray.put(j, temp);
                        j++;
                    }
                }

                // base and kv_pair from the new response overwrite the cached ones only when
                // present; other top-level keys keep their cached values.
                JSONObject base = data.optJSONObject("base");

                if (base != null) {
                    dataOld.put("base", base);
                }

                dataOld.put("cards", oldArray);

                JSONObject kv_pair = data.optJSONObject("kv_pair");
                if (kv_pair != null) {
                    dataOld.put("kv_pair", kv_pair);
                }
                cachedResult = dataOld.toString();
            } else {

                for (int i = 0; i < newArray.length(); i++) {
                    JSONObject temp = newArray.optJSONObject(i);
                    temp.put("ignorePingback", "1");
                    temp.put("part", part);
                }
                data.put("cards", newArray);
                cachedResult = data.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The unmerged new text is still non-empty, so checkCache stores it.
            return newResult;
        }
        return cachedResult;
    }

    /**
     * Filters by the whitelist once more, then stores the same string in memory and on disk under
     * one key.
     */
    private void cacheCard(String key, String newResult) {
        newResult = checkCacheCard(newResult);
        putCacheMap(key, newResult);
        writeDataToFile(key, newResult);
    }

    /**
     * Rebuilds cards with only whitelisted entries and keeps other top-level fields; a parse
     * failure or missing cards array returns "", which buildCacheCard treats as no new data.
     */
    private String checkCacheCard(String newResult) {
        try {
            JSONObject data = new JSONObject(newResult);
            JSONArray cards = data.getJSONArray("cards");
            JSONArray cache = new JSONArray(); 
            
            if(cards != null && cards.length() > 0){
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject temp = cards.optJSONObject(i);
                    String cardName = temp.optString("alias_name");
                    if (isCacheCard(cardName)) {
                        cache.put(temp);
                    }
                }
            }
            data.put("cards", cache);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * The version code is passed when opening the disk cache; 1 is used if the package lookup
     * fails.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static String getCacheMap(String tvId) {
        return CACHE_MAP.get(tvId);
    }

    private File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Passes the app version, a count of 1 matching the single index 0 used for reads and writes,
     * and 1024*1024*2 = 2,097,152; on IOException mDiskLruCache stays null.
     */
    private void initDiskLruCacheIfNeedded(Context context,
            String diskLruCacheName) {

        if (mDiskLruCache == null) {
            try {
                File cacheDir = getDiskCacheDir(context, diskLruCacheName);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                mDiskLruCache = ReflactionDataDiskLruCache.open(cacheDir,
                        getAppVersion(context), 1, 1024 * 1024 * 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isCacheCard(String cardName) {
        return CACHE_CARDS.contains(cardName);
    }

    public static void putCacheMap(String tvId, String value) {
        CACHE_MAP.put(tvId, value);
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-char chunks, returns null on error, and closes the
     * reader in either case.
     */
    private String readString(InputStream inputStream) {
        StringWriter writer = new StringWriter();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");
            char[] chars = new char[2048];
            int size;
            while ((-1 != (size = reader.read(chars)))) {
                writer.write(chars, 0, size);
            }
            return writer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void releasHitStat() {
        partHit = false;
    }

    /**
     * Closing the writer in finally flushes its buffer into the editor's stream; without it the
     * content could stay buffered.
     */
    private void writeString(OutputStream outputStream, String content) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(outputStream,
                    "UTF-8"));
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The existing entry is read before the new text is filtered and merged, and only a non-empty
     * merge result is stored.
     */
    public void checkCache(String cacheKey, String newResult, int part) {
        String cachedResult = fetchCacheCard(cacheKey);
        newResult = checkCacheCard(newResult);
        String result = buildCacheCard(cachedResult, newResult, part);
        if (!TextUtils.isEmpty(result)) {
            cacheCard(cacheKey, result);
        }
        DebugLog.log(TAG, "requestReflactionInfo store cache: ", cacheKey);
    }

    /**
     * Memory first; a disk hit is not put back into memory, so later calls read disk again until
     * checkCache stores the key.
     */
    public String fetchCacheCard(String tvId) {
        String result = getCacheMap(tvId);

        try {
            if (StringUtils.isEmpty(result)) {
                ReflactionDataDiskLruCache.Snapshot snapShot = mDiskLruCache.get(tvId);
                if (snapShot != null) {
                    result = readString(snapShot.getInputStream(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isHitCache() {
        return partHit;
    }

    /**
     * Resets the hit flag and closes the disk cache; the static memory cache and whitelist are
     * kept.
     */
    public void release() {
        releasHitStat();
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mDiskLruCache = null;
        }
    }

    public void updateHitStat(boolean hit) {
        partHit = hit;
    }

    /**
     * Writes through an editor and commits it; if edit returns null the value is skipped but flush
     * still runs, and exceptions are only printed.
     */
    public void writeDataToFile(String key, String result) {
        OutputStream outputStream = null;
        try {
            ReflactionDataDiskLruCache.Editor edit = mDiskLruCache.edit(key);
            if (edit != null) {
                outputStream = edit.newOutputStream(0);
                writeString(outputStream, result);
                edit.commit();
            }
            mDiskLruCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
