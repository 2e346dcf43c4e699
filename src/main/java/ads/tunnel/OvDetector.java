/*
 * Keeps a capped database table of apk names with a download type, and runs only on devices that
 * report a vivo or oppo ROM property. registerListener is the entry point: it reads scan settings
 * from shared preferences. When a brs or bds setting exists, it enables the detector, opens the
 * database, creates a single-thread executor and queues device detection. insertItem2 and
 * deleteItem parse an apk name from a JSON string and queue database writes on that same executor,
 * so database work runs one task at a time in submission order. The static initialized flag makes
 * repeated registration a no-op until unregisterListener clears it.
 */
package ads.tunnel;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import constant.AdnKey;

import ads.storage.AdDatabase;
import ads.storage.LocalPrefs;

public class OvDetector {
    /**
     * Filled from the brs and bds preferences; registerListener proceeds only when at least one of
     * the two is non-empty.
     */
    private String bdsConfig = "";
    private String brsConfig = "";
    private Context context;
    private AdDatabase database = null;
    private ExecutorService executor = null;
    /**
     * Static, so it is shared by every caller in the process rather than tied to the single
     * instance.
     */
    private static boolean initialized;
    /**
     * Checked at call time by insertItem2 and deleteItem. It is set true before initDetector runs,
     * so calls made in between still queue tasks, and those tasks run after initDetector on the
     * same thread.
     */
    private boolean enabled = false;
    /**
     * Cap on stored rows and on query sizes. It starts at 20 and is replaced only by a positive
     * "lm" preference value.
     */
    private static int maxItemCount = 20;
    /**
     * Only the exact value "T" makes loadItems add not-installed rows; the default "F" and any
     * other value leave them out.
     */
    private String baaoConfig = "F";

    /**
     * Has no methods; registerListener only checks that a listener is non-null and does not keep
     * it.
     */
    public interface DetectorListener {
    }

    /**
     * The enum holder creates the instance once, when getInstance first touches it; JVM class
     * initialization keeps that single even with concurrent callers.
     */
    private enum InstanceHolder {
        INSTANCE;
        private OvDetector detector = null;

        InstanceHolder() {
            this.detector = new OvDetector();
        }

        public OvDetector get() {
            return this.detector;
        }
    }

    static int getMaxItemCount() {
        return maxItemCount;
    }

    /**
     * Runs on the executor thread; on any other device it switches the detector off, so later
     * insert and delete calls do nothing.
     */
    private void initDetector() {
        if (isVivoDevice() || isOppoDevice()) {
            loadItems();
            return;
        }
        this.enabled = false;
    }

    public static OvDetector getInstance() {
        return InstanceHolder.INSTANCE.get();
    }

    /**
     * Any failure, including a missing class, a missing method or a wrong return type, is printed
     * and turns into defaultValue, so callers never see an exception.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties is not in the public SDK, so it is reached by reflection; get is
            // static, so the receiver passed to invoke is ignored.
            return (String) systemPropertiesClass.getMethod("get", new Class[]{String.class, String.class}).invoke(systemPropertiesClass, new Object[]{key, defaultValue});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return defaultValue;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return defaultValue;
        } catch (SecurityException e2) {
            e2.printStackTrace();
            return defaultValue;
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
            return defaultValue;
        } catch (IllegalArgumentException e4) {
            e4.printStackTrace();
            return defaultValue;
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
            return defaultValue;
        } catch (Throwable e6) {
            e6.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * The null check makes this run once, even when registration is repeated after
     * unregisterListener.
     */
    private void initDatabase() {
        if (this.database == null) {
            this.database = new AdDatabase();
            this.database.initialize(this.context);
            this.database.downgradeTables();
            CupidLog.error("initDBManager()");
        }
    }

    private void initExecutor() {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * True only when the property has a value; an absent property yields the "" default and
     * therefore false.
     */
    private static boolean isOppoDevice() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom", ""));
    }

    private boolean loadScanConfig() {
        String baseInfoCount = LocalPrefs.getInstance().getStringFromPrefs("lm", "scan_config_info");
        this.brsConfig = LocalPrefs.getInstance().getStringFromPrefs("brs", "scan_config_info");
        this.bdsConfig = LocalPrefs.getInstance().getStringFromPrefs("bds", "scan_config_info");
        this.baaoConfig = LocalPrefs.getInstance().getStringFromPrefs("baao", "scan_config_info");
        // Example: "lm" = "50" sets the cap to 50; "0" or "-3" keeps the current value, e.g. 20. A
        // non-numeric value makes parseInt throw NumberFormatException, which this method does not
        // catch.
        if (!TextUtils.isEmpty(baseInfoCount)) {
            int maxReadCount = Integer.parseInt(baseInfoCount);
            if (maxReadCount <= 0) {
                maxReadCount = maxItemCount;
            }
            maxItemCount = maxReadCount;
        }
        // Concatenating the two settings means one non-empty setting is enough to return true.
        if (TextUtils.isEmpty(this.brsConfig + this.bdsConfig)) {
            return false;
        }
        return true;
    }

    private static boolean isVivoDevice() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", ""));
    }

    /**
     * Malformed JSON yields "", and optString also gives "" when the apkName key is absent, so
     * callers need only an emptiness check.
     */
    private String parseApkName(String ext) {
        try {
            return new JSONObject(ext).optString("apkName");
        } catch (JSONException e) {
            CupidLog.debug("onEventCommon(): exception:" + e.getMessage());
            return "";
        }
    }

    private String getDownloadType(Map<AdnKey, String> map) {
        return map.get(AdnKey.KEY_DOWNLOAD_TYPE);
    }

    /**
     * Reads up to maxItemCount installed rows. When baaoConfig is "T", it appends up to
     * maxItemCount not-installed rows, so the list can reach twice the cap.
     */
    private void loadItems() {
        List<ContentValues> filteredItems = this.database.queryOVInstalled(maxItemCount);
        if ("T".equals(this.baaoConfig)) {
            for (ContentValues cv : this.database.queryOVNotInstalled(maxItemCount)) {
                filteredItems.add(cv);
            }
        }
    }

    /**
     * Ignored when disabled or when no apk name can be parsed; otherwise the row removal runs
     * later on the executor.
     */
    public void deleteItem(final String ext) {
        if (this.enabled) {
            final String apkName = parseApkName(ext);
            if (!TextUtils.isEmpty(apkName)) {
                this.executor.execute(new Runnable() {
                    public void run() {
                        database.deleteOVInstalled(apkName);
                    }
                });
            }
        }
    }

    /**
     * Stores a row only for download types "4" or "6", which also keeps the later parseInt from
     * failing.
     */
    public void insertItem2(final String ext, final Map<AdnKey, String> map) {
        if (this.enabled) {
            final String apkName = parseApkName(ext);
            final String downloadType = getDownloadType(map);
            if (!TextUtils.isEmpty(apkName) && ("4".equals(downloadType) || "6".equals(downloadType))) {
                this.executor.execute(new Runnable() {
                    public void run() {
                        // A row with the same apk name and download type already exists, so a
                        // duplicate is not added.
                        if (database.queryOVItemCount(apkName, downloadType) > 0) {
                            CupidLog.error("insertItem(): item exist");
                            return;
                        }
                        int itemCount = (int) database.getTableCount("ovdetector");
                        // Trims the table so the new row fits the cap. Example: 25 rows with cap
                        // 20 deletes 25 - 20 + 1 = 6 oldest rows, leaving 19 plus the new one.
                        // With exactly 20 rows, one row is deleted.
                        if (itemCount > 0 && itemCount >= getMaxItemCount() && getMaxItemCount() > 0) {
                            boolean success = database.deleteOldestOvItems((itemCount - getMaxItemCount()) + 1);
                            CupidLog.error("insertItem(): weather to delete item for new item:" + success);
                            // If trimming fails, the insert is skipped so the table never grows
                            // past the cap.
                            if (!success) {
                                return;
                            }
                        }
                        database.insertOVDetector(apkName, 9, Integer.parseInt(downloadType));
                    }
                });
            }
        }
    }

    /**
     * Context must be set before initDatabase, which hands it to the database.
     */
    public void registerListener(Context ctx, DetectorListener listener) {
        if (!initialized && listener != null) {
            if (ctx == null) {
                // A null context falls back to the SDK-wide context held by AdsClient.
                ctx = AdsClient._context;
            }
            this.context = ctx;
            initialized = true;
            if (loadScanConfig()) {
                this.enabled = true;
                initDatabase();
                initExecutor();
                // Device detection and the first queries run off the caller's thread, ahead of any
                // insert or delete tasks queued afterwards.
                this.executor.execute(new Runnable() {
                    public void run() {
                        initDetector();
                    }
                });
            }
        }
    }

    /**
     * Clears only the static flag; enabled, the database and the executor stay as they are, so a
     * later registerListener reloads the config and reuses them.
     */
    public void unregisterListener() {
        if (initialized) {
            initialized = false;
            CupidLog.error("unRegistOVDetectorListener success");
        }
    }

    private OvDetector() {
    }
}
