/*
 * Flattens a JSON tree of external-storage sizes into a String-to-String parameter map under short
 * report keys. buildSDParameter walks the "files" and "cache" branches, copying each node's
 * "totalSize" through setParameter and handing download, plugin and per-plugin summaries to helper
 * methods. parseDirFiles and traverseFiles find the two largest entries below a chosen directory.
 * Nearly every lookup has its own try/catch, so a missing node skips only the keys that depend on
 * it and later keys are still written. The static known lists name the children that the
 * largest-entry search skips at the top level.
 */
package org.velreren.speaker.storage.item;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.speaker.storage.cache.PluginConstant;
import org.velreren.speaker.storage.util.DeviceUtil;

public class ExternalStorageItem {
    /**
     * Report keys written into the params map; most methods below pass the same strings as
     * literals rather than through these constants, so changing a key means editing both the
     * constant and the literal.
     */
    private static final String SD = "diy_mkey_1";
    private static final String SD_CACHE = "diy_mkey_2";
    private static final String SD_FILES = "diy_sd_files";
    private static final String SD_FILES_APP = "diy_sd_f_app";
    private static final String SD_FILES_APP_PLAYER_01 = "diy_sd_f_a_p_01";
    private static final String SD_FILES_APP_PLAYER_02 = "diy_sd_f_a_p_02";
    private static final String SD_FILES_APP_PLAYER_PUMA = "diy_sd_f_a_p_pm";
    private static final String SD_FILES_APP_DOWNLOAD = "sd_f_a_d";
    private static final String SD_FILES_APP_DOWNLOAD_01 = "sd_f_a_d_01";
    private static final String SD_FILES_APP_DOWNLOAD_02 = "sd_f_a_d_02";
    private static final String SD_FILES_APP_CRASH = "sd_files_app_crash";
    private static final String SD_FILES_PLUGIN_DEBUG = "sd_f_a_d_deg";
    private static final String SD_FILES_COREFILE = "sd_f_a_d_core";
    private static final String SD_FILES_PLUGIN = "sd_f_p";
    private static final String SD_FILES_MIPUSHLOG = "sd_f_ph_mlog";
    private static final String SD_FILES_PUSH_LOG = "sd_f_ph_log";
    private static final String SD_FILES_FALCON = "sd_f_cache";
    private static final String SD_FILES_PP = "files_pp";
    private static final String SD_FILES_DOWNLOAD = "files_download";

    private static final String SD_FILES_APP_DOWNLOAD_UPGRADE = "sd_f_a_d_up";
    private static final String SD_FILES_APP_DOWNLOAD_VIDEO = "sd_f_a_d_vd";
    private static final String SD_FILES_APP_DOWNLOAD_CUBEDB = "sd_f_a_d_cub";
    private static final String SD_FILES_APP_DOWNLOAD_IQIYI_P2P = "sd_f_a_d_p2p";
    private static final String SD_CACHE_PLUGIN = "sd_c_p";
    private static final String SD_CACHE_PAOPAO = "sd_c_paopao";
    private static final String SD_CACHE_IMAGE_CACHE = "sd_c_img";
    private static final String SD_CACHE_ANDROID_DATA_01 = "diy_sd_c_a_d_01";
    private static final String SD_CACHE_ANDROID_DATA_02 = "diy_sd_c_a_d_02";
    public static final String SD_CACHE_APP_QYSTATISTICS = "diy_c_app_stc";
    private static final String SD_CACHE_APP_PLAYER = "diy_c_ap_player";
    public static final String SD_CACHE_WEBVIEW = "diy_sd_c_web";
    public static final String SD_CACHE_APP_DOWNLOAD = "diy_sd_c_app_d";
    public static final String SD_CACHE_APP_DOWNLOAD_WEBVIEW = "diy_sd_c_ap_d_w";
    public static final String SD_CACHE_APP = "diy_sd_c_app";
    public static final String SD_CACHE_EMOTIONS = "diy_sd_c_emoti";

    private static final String SD_F_APP_PLAYER = "diy_sd_f_ap_ply";

    /**
     * Expects json to hold a "totalSize" and the objects "files" and "cache"; sizes are copied as
     * the strings the JSON holds, not converted. Only "files" is read with getJSONObject, so if it
     * is missing the outer catch ends the method with just the SD key written.
     */
    public static void buildSDParameter(final Map<String, String> params, JSONObject json) {
        try {
            // optString gives "" for a missing key, so SD is written even when the root has no
            // total.
            params.put(ExternalStorageItem.SD, json.optString("totalSize"));
            final JSONObject files = json.getJSONObject("files");
            try {
                params.put(ExternalStorageItem.SD_FILES, files.optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            // optJSONObject returns null for a missing child, so the optString call in the next
            // try throws and only the "files_pp" key is skipped; the following nodes use the same
            // pattern.
            final JSONObject priorityPop = files.optJSONObject("priority_pop");
            try {
                setParameter(params, "files_pp", priorityPop.optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            final JSONObject download = files.optJSONObject("download");
            try {
                setParameter(params, "files_download", download.optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            final JSONObject app = files.optJSONObject("app");
            try {
                setParameter(params, "diy_sd_f_app", app.optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            // With no "app" object player is null, so each step below that needs it throws and is
            // caught in its own try.
            final JSONObject player = app == null ? null : app.optJSONObject("player");
            try {
                setParameter(params, "diy_sd_f_ap_ply", player.optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            try {
                // If puma is missing, the first line throws and none of the four puma keys are
                // written. The known list makes the search skip "ad_cache" and "cupid_cache",
                // which already have their own keys, and ranks only the other puma children.
                final JSONObject puma = player.optJSONObject("puma");
                setParameter(params, "diy_sd_f_a_p_pm", puma.optString("totalSize"));
                setParameter(params, "diy_sd_f_a_p_01", puma.optString("ad_cache"));
                setParameter(params, "diy_sd_f_a_p_02", puma.optString("cupid_cache"));
                parseDirFiles(params, "sd_c_paopao", puma, "puma", ExternalStorageItem.sd_files_app_player_puma_knownList);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // parseDownload has no null check of its own, so a missing app "download" object
                // throws there and lands in this catch.
                parseDownload(params, app.optJSONObject("download"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            try {
                setParameter(params, "sd_files_app_crash", app.optJSONObject("crash").optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            try {
                setParameter(params, "sd_f_a_d_deg", files.optJSONObject("plugin_debug").optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            try {
                setParameter(params, "sd_f_a_d_core", files.optJSONObject("corefile").optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            final JSONObject plugins = files.optJSONObject("plugins");
            try {
                setSDFilesPluginParameter(params, plugins);
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            try {
                setParameter(params, "sd_f_ph_log", files.optJSONObject("push_log").optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            try {
                // Unlike its neighbours this key gets the device CPU ABI string from DeviceUtil,
                // not a size from the JSON.
                setParameter(params, "diy_sd_c_a_d_02", DeviceUtil.getCpuAbis());
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            try {
                setParameter(params, "sd_f_ph_mlog", files.optJSONObject("mipushlog").optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            try {
                setParameter(params, "sd_f_cache", files.optJSONObject("falcon").optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            final JSONObject cache = json.optJSONObject("cache");
            try {
                setParameter(params, "diy_mkey_2", cache.optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            // This call has no try of its own. With no "cache" object it throws into the outer
            // catch, and the "files" search on the next line is skipped as well.
            setSDCachePluginParameter(params, cache.optJSONObject("plugins"));
            // Ranks the largest entries anywhere under "files". Top-level children in the known
            // list are left out because they are reported under their own keys above.
            parseDirFiles(params, "diy_sd_c_a_d_01", files, "files", ExternalStorageItem.sd_files_knownList);
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    // Stores the largest and second-largest entries found below the given directory.
    private static void parseDirFiles(final Map<String, String> params, final String paramKey, final JSONObject jsonObject, final String dirName, final List<String> knownList) {
        // Both strings start empty, so a rank that is never found adds nothing to the concatenated
        // result.
        String largest = "";
        String secondLargest = "";
        final HashMap<String, Long> sizes = new HashMap<String, Long>();
        final ArrayList<Long> sizeList = new ArrayList<Long>();

        try {
            traverseFiles(jsonObject, dirName, true, sizes, sizeList, knownList);
            if (sizes.size() == 0 || sizeList.size() == 0) {
                return;
            }
            // After the ascending sort the last element is the largest size and the one before it
            // is the second largest.
            Collections.sort(sizeList);
            for (Map.Entry<String, Long> entry : sizes.entrySet()) {
                final String path = entry.getKey();
                final long size = entry.getValue();
                // Every entry whose size equals the maximum overwrites largest, so with ties the
                // HashMap's iteration order decides which path is kept. Example: sizes files/a=50,
                // files/b=80, files/c=30 sort to [30,50,80] and give "files/b,80,files/a,50".
                if (size == sizeList.get(sizeList.size() - 1)) {
                    largest = path + "," + size;
                }
                // When the top two sizes are equal, both checks match the same value, so both
                // parts may name a path with that size.
                if (sizeList.size() > 1 && size == sizeList.get(sizeList.size() - 2)) {
                    // The leading comma lets the two parts be joined into "path,size,path,size".
                    secondLargest = "," + path + "," + size;
                }
            }
        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
        try {
            // A part longer than 100 characters is cut to its first 99.
            if (largest.length() > 100) {
                largest = largest.substring(0, 99);
            }
            if (secondLargest.length() > 100) {
                secondLargest = secondLargest.substring(0, 99);
            }
            // When the search found no entry above 10 bytes, both parts are empty and the key is
            // not written at all.
            if (StringUtils2.isEmpty(largest) && StringUtils2.isEmpty(secondLargest)) {
                return;
            }
            params.put(paramKey, largest + secondLargest);
        } catch (final Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Writes the download total, a few named children copied as strings, and the two largest
     * children. A null object throws on the first line into the caller's catch.
     */
    private static void parseDownload(final Map<String, String> params, final JSONObject jSONObject) {
        setParameter(params, "sd_f_a_d", jSONObject.optString("totalSize"));
        try {
            setParameter(params, "sd_f_a_d_cub", jSONObject.optString("cubedb"));
            setParameter(params, "sd_f_a_d_p2p", jSONObject.optString("iqiyi_p2p"));
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
        // The upgrade key is always written as an empty string; no JSON value is read for it.
        setParameter(params, "sd_f_a_d_up", "");
        try {
            setParameter(params, "sd_f_a_d_vd", jSONObject.optString("video"));
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
        // Pre-set to empty so the second-rank key is present even when only one entry is ranked;
        // the loop below overwrites it when a second entry exists.
        setParameter(params, "sd_f_a_d_02", "");
        try {
            final HashMap<String, Long> hashMap = new HashMap<String, Long>();
            final ArrayList<Long> list = new ArrayList<Long>();
            final Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                try {
                    // Every child except "video" and "totalSize" is ranked, including "cubedb" and
                    // the p2p entry written above. Values are parsed with a fallback of 0. Unlike
                    // parseDirFiles there is no 10-byte floor, no path prefix and no truncation.
                    final long size = StringUtils2.parseLong(jSONObject.optString(key), 0L);
                    if (!key.equals("video")) {
                        if (!key.equals("totalSize")) {
                            hashMap.put(key, size);
                            list.add(size);
                        }
                    }
                }
                catch (Exception ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
            }
            // With nothing ranked, the method returns and the first-rank key is left unset.
            if (hashMap.size() == 0 || list.size() == 0) {
                return;
            }
            Collections.sort(list);
            for (final Map.Entry<String, Long> entry : hashMap.entrySet()) {
                final String name = entry.getKey();
                final long size = entry.getValue();
                // Example: {totalSize:900, video:500, cubedb:300, x:100} ranks cubedb and x,
                // giving "cubedb,300" and "x,100"; with tied sizes, iteration order picks the
                // name.
                if (size == list.get(list.size() - 1)) {
                    setParameter(params, "sd_f_a_d_01", name + "," + size);
                }
                if (list.size() > 1 && size == list.get(list.size() - 2)) {
                    setParameter(params, "sd_f_a_d_02", name + "," + size);
                }
            }
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    // Collects entries larger than 10 bytes, descending into sub-directories larger than 10 bytes.
    private static void traverseFiles(final JSONObject jsonObject, final String path, final boolean isOmit, final HashMap<String, Long> sizes, final ArrayList<Long> sizeList, final List<String> knownList) {
        try {
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String name = keys.next();
                // The known list applies only where isOmit is true, which is the top-level call;
                // recursive calls pass false. "totalSize" is skipped at every level.
                if ((isOmit && knownList.contains(name)) || name.equals("totalSize")) {
                    continue;
                }
                try {
                    // A value that parses above 10 is recorded as a leaf. Anything else, including
                    // small files and nested objects, falls through to be tried as a
                    // sub-directory.
                    final long size = StringUtils2.parseLong(jsonObject.optString(name), 0L);
                    if (size > 10L) {
                        // Keys are full slash paths built from the starting directory name, such
                        // as "files/foo/bar". The sizes map and list are shared across the whole
                        // recursion.
                        sizes.put(path + "/" + name, size);
                        sizeList.add(size);
                        continue;
                    }
                }
                catch (Exception ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
                try {
                    final JSONObject child = jsonObject.optJSONObject(name);
                    // Prunes sub-directories whose own total is 10 bytes or less, so their
                    // children are never visited.
                    if (child == null || StringUtils2.parseLong(child.optString("totalSize"), 0L) <= 10L) {
                        continue;
                    }
                    traverseFiles(child, path + "/" + name, false, sizes, sizeList, knownList);
                }
                catch (Exception ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
            }
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Walks the same way as traverseFiles with the known list fixed to the puma names; each call,
     * recursive ones included, starts its own sizes map and list.
     */
    private static void traversePumaFiles(final JSONObject jSONObject, final String path, final boolean isOmit) {
        final List<String> knownList = Arrays.asList("totalSize", "ad_cache", "cupid_cache");
        final HashMap<String, Long> sizes = new HashMap<String, Long>();
        final ArrayList<Long> sizeList = new ArrayList<Long>();
        try {
            final Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                final String name = keys.next();
                if ((isOmit && knownList.contains(name)) || name.equals("totalSize")) {
                    continue;
                }
                try {
                    final long size = StringUtils2.parseLong(jSONObject.optString(name), 0L);
                    if (size > 10L) {
                        sizes.put(path + "/" + name, size);
                        sizeList.add(size);
                        continue;
                    }
                }
                catch (Exception ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
                try {
                    final JSONObject child = jSONObject.optJSONObject(name);
                    if (child == null || StringUtils2.parseLong(child.optString("totalSize"), 0L) <= 10L) {
                        continue;
                    }
                    traversePumaFiles(child, path + "/" + name, false);
                }
                catch (Exception ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
            }
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Writes "totalSize,name,size" for the largest child of the fingerprint sub-directory. There
     * is no size floor, and ties go to the last match in iteration order. If the sub-directory is
     * missing or holds only "totalSize", nothing is written.
     */
    private static void setBiParameter(final Map<String, String> map, final String paramKey, final JSONObject jSONObject) {
        try {
            final String totalSize = jSONObject.optString("totalSize");
            String largest = "";
            try {
                final JSONObject fingerprint = jSONObject.optJSONObject(".fingerprintqiyi");
                final HashMap<String, Long> hashMap = new HashMap<String, Long>();
                final ArrayList<Long> list = new ArrayList<Long>();
                final Iterator<String> keys = fingerprint.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    if (key.equals("totalSize")) {
                        continue;
                    }
                    final long size = StringUtils2.parseLong(fingerprint.optString(key), 0L);
                    hashMap.put(key, size);
                    list.add(size);
                }
                if (hashMap.size() == 0 || list.size() == 0) {
                    return;
                }
                Collections.sort(list);
                for (Map.Entry<String, Long> stringLongEntry : hashMap.entrySet()) {
                    final String name = stringLongEntry.getKey();
                    final long size = stringLongEntry.getValue();
                    if (size == list.get(list.size() - 1)) {
                        largest = name + "," + size;
                    }
                }
                map.put(paramKey, totalSize + "," + largest);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Writes "totalSize,booksTotal", where booksTotal is the parsed total of the nested "books"
     * object. If any level of that nesting is missing, the inner catch skips the write.
     */
    private static void setCartoonParameter(final Map<String, String> map, final String paramKey, final JSONObject jsonObject) {
        try {
            final String totalSize = jsonObject.optString("totalSize");
            try {
                map.put(paramKey, totalSize + "," + StringUtils2.parseLong(jsonObject.optJSONObject("qycomics").optJSONObject("books").optString("totalSize"), 0L));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Sums the ".apk" entries directly under the game-center sub-directory. Example: totalSize
     * "1000" with a.apk 300 and b.apk 200 gives "1000,500". If that sub-directory is missing, the
     * value is written as the bare total without a suffix.
     */
    private static void setFWParameter(final Map<String, String> map, final String paramKey, final JSONObject jsonObject) {
        try {
            String value = jsonObject.optString("totalSize");
            try {
                final JSONObject gameCenter = jsonObject.optJSONObject(".ppsgamecenter");
                long apkSize = 0L;
                final Iterator<String> keys = gameCenter.keys();
                while (keys.hasNext()) {
                    final String name = keys.next();
                    if (!name.equals("totalSize") && name.endsWith(".apk")) {
                        apkSize += StringUtils2.parseLong(gameCenter.optString(name), 0L);
                    }
                }
                value = value + "," + apkSize;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            map.put(paramKey, value);
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * A value StringUtils2 reports as empty is stored as "", so the key is written even when no
     * size is known.
     */
    private static void setParameter(final Map<String, String> map, final String paramKey, final String value) {
        try {
            String result = value;
            if (StringUtils2.isEmpty(value)) {
                result = "";
            }
            map.put(paramKey, result);
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Builds "total,download,D,apk,A,qyreader,R". Each part has its own try, so a missing child
     * leaves its number at 0 (or partly summed) and the string is still written.
     */
    private static void setReaderParameter(final Map<String, String> map, final String paramKey, final JSONObject jsonObject) {
        try {
            final String totalSize = jsonObject.optString("totalSize");
            final JSONObject download = jsonObject.optJSONObject("download");
            long apkSize = 0L;
            long downloadSize = 0L;
            long readerSize = 0L;
            try {
                // The download total is read before the loop, so it keeps its value even if
                // iterating the children fails partway.
                downloadSize = StringUtils2.parseLong(download.optString("totalSize"), 0L);
                final Iterator<String> keys = download.keys();
                while (keys.hasNext()) {
                    final String name = keys.next();
                    if (!name.equals("totalSize")) {
                        if (!name.endsWith(".apk")) {
                            continue;
                        }
                        apkSize += StringUtils2.parseLong(download.optString(name), 0L);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                readerSize = StringUtils2.parseLong(jsonObject.optJSONObject("qyreader").optString("totalSize"), 0L);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            map.put(paramKey, totalSize + ",download," + downloadSize + ",apk," + apkSize + ",qyreader," + readerSize);
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * PluginConstant.sdCachePluginMap maps each JSON child name to its report key. Each entry has
     * its own try, so a missing plugin skips only its key; a null jsonObject makes every lookup
     * fail.
     */
    private static void setSDCachePluginParameter(final Map<String, String> map, final JSONObject jsonObject) {
        try {
            setParameter(map, "sd_c_p", jsonObject.optString("totalSize"));
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
        for (Map.Entry<String, String> entry : PluginConstant.sdCachePluginMap.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            try {
                setParameter(map, value, jsonObject.optJSONObject(key).optString("totalSize"));
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
        }
    }

    /**
     * Picks a formatting method by plugin package name and passes the possibly null plugin object
     * on; each of those methods catches its own failures, so a missing plugin writes nothing for
     * its key.
     */
    private static void setSDFilesPluginParameter(final Map<String, String> map, final JSONObject jsonObject) {
        try {
            setParameter(map, "sd_f_p", jsonObject.optString("totalSize"));
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
        for (Map.Entry<String, String> entry : PluginConstant.sdFilePluginMap.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            final JSONObject plugin = jsonObject.optJSONObject(key);
            if (key.equals("android.app.fw")) {
                setFWParameter(map, value, plugin);
            }
            else if (key.equals("com.velreren.cartoon")) {
                setCartoonParameter(map, value, plugin);
            }
            else if (key.equals("com.iqiyi.ishow")) {
                setShowParameter(map, value, plugin);
            }
            else if (key.equals("com.velreren.video.reader")) {
                setReaderParameter(map, value, plugin);
            }
            else if (key.equals("org.velreren.videotransfer")) {
                setTranferParameter(map, value, plugin);
            }
            else if (key.equals("tv.pps.bi.biplugin")) {
                setBiParameter(map, value, plugin);
            }
            else {
                try {
                    setParameter(map, value, plugin.optString("totalSize"));
                }
                catch (Exception ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
            }
        }
    }

    /**
     * Writes "totalSize,animationTotal,zipSum". Example: totalSize 900, frameanimation total 400,
     * a.zip 100 and b.zip 50 give "900,400,150". A missing "frameanimation" child throws before
     * the write, so nothing is stored.
     */
    private static void setShowParameter(final Map<String, String> map, final String paramKey, final JSONObject jsonObject) {
        try {
            final String totalSize = jsonObject.optString("totalSize");
            try {
                final long animationSize = StringUtils2.parseLong(jsonObject.optJSONObject("frameanimation").optString("totalSize"), 0L);
                final Iterator<String> keys = jsonObject.keys();
                long zipSize = 0L;
                while (keys.hasNext()) {
                    final String name = keys.next();
                    if (name.endsWith(".zip")) {
                        zipSize += StringUtils2.parseLong(jsonObject.optString(name), 0L);
                    }
                }
                map.put(paramKey, totalSize + "," + animationSize + "," + zipSize);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Looks only at top-level ".log" entries. Example: totalSize 700, a.log 50 and b.log 20 give
     * "700,a.log,50,log,70". If there are no ".log" entries, the method returns without writing
     * anything.
     */
    private static void setTranferParameter(final Map<String, String> map, final String paramKey, final JSONObject jsonObject) {
        try {
            final String totalSize = jsonObject.optString("totalSize");
            String largest = "";
            long logSize = 0L;
            try {
                final HashMap<String, Long> hashMap = new HashMap<String, Long>();
                final ArrayList<Long> list = new ArrayList<Long>();
                final Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    try {
                        final long size = StringUtils2.parseLong(jsonObject.optString(key), 0L);
                        if (!key.equals("totalSize") && key.endsWith(".log")) {
                            hashMap.put(key, size);
                            list.add(size);
                        }
                    }
                    catch (Exception ex) {
                        ExceptionUtils.printStackTrace(ex);
                    }
                }
                if (hashMap.size() == 0 || list.size() == 0) {
                    return;
                }
                Collections.sort(list);
                for (final Map.Entry<String, Long> entry : hashMap.entrySet()) {
                    final String name = entry.getKey();
                    final long size = entry.getValue();
                    if (size == list.get(list.size() - 1)) {
                        // Appends rather than overwrites, so every log tied for the largest size
                        // appears, such as ",a.log,50,b.log,50".
                        largest = largest + "," + name + "," + size;
                    }
                    logSize += size;
                }
            }
            catch (Exception ex) {
                ExceptionUtils.printStackTrace(ex);
            }
            map.put(paramKey, totalSize + largest + ",log," + logSize);
        }
        catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * Names skipped at the top level of the largest-entry searches, because buildSDParameter
     * reports those children under their own keys. They are set by the static initializer, which
     * runs before any static method of the class.
     */
    private static List<String> sd_files_knownList;
    private static List<String> sd_files_app_player_puma_knownList;

    static {
        ExternalStorageItem.sd_files_knownList = Arrays.asList("totalSize", "app", "player", "download", "crash", "plugin_debug", "corefile", "plugins", "push_log", "mipushlog", "falcon");
        ExternalStorageItem.sd_files_app_player_puma_knownList = Arrays.asList("totalSize", "ad_cache", "cupid_cache");
    }
}
