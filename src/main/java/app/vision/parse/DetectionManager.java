/*
 * Singleton front end to a native human-analysis library, reached through static DetectionModule
 * calls that mostly take and return JSON strings. A session runs initLibrary (or the lazy load in
 * ensureLibraryLoaded), then open, then feature setup through addFeature, initFeatures or
 * createSingleFeature, optionally checkLicence and enable, and then detect once per frame. Each
 * successful detect fetches one result string and hands it to every callback that is still
 * reachable. The feature set, the weak callback list, the closed flag and the QoS frame counter
 * are shared instance state with no locking. close shuts down the native side only once no
 * registered callback is still alive.
 */
package app.vision.parse;

import android.content.Context;
import android.util.Log;

import com.iqiyi.iig.shai.detect.DetectionModule;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import device.DeviceInfo;
import device.LogUtils;
import app.device.SdkVersion;
import app.garnevan.reporter.QyarCommonInfo;

public class DetectionManager {
    /**
     * Created eagerly when the class loads; the constructor only logs the SDK version, so the
     * native library is not touched until a method runs.
     */
    private static final DetectionManager instance = new DetectionManager();
    private String tag = "QYAR";
    private boolean libraryLoaded = false;
    private boolean libraryLoading = false;
    /**
     * Starts true, so detectFrame refuses frames until open succeeds; close sets it back to true.
     */
    private boolean closed = true;
    /**
     * Held weakly, so registering does not keep a listener alive; cleared entries stay in the list
     * and are skipped when results are delivered.
     */
    List<WeakReference<DetectionCallback>> callbacks = new ArrayList<>();
    /**
     * The OR of these features' flags is the mask sent to the native side, and initSdk refuses to
     * run while the set is empty.
     */
    Set<HumanFeature> features = new HashSet<>();
    /**
     * initSdk refuses to run while this is empty.
     */
    String modelDir = "";
    private Context context;

    /**
     * Drives the one-in-15 QoS sampling in reportProcessTime.
     */
    int qosCounter = 0;
    final int qosFrameInterval;
    private DetectionManager() {
        qosFrameInterval = 15;
        LogUtils.error(tag, "human sdk version = " + SdkVersion.version);
    }

    private void closeNative() {
        DetectionModule.nativeClose();
    }

    private String sendCommand(String cmd, String params) {
        return DetectionModule.nativeCommand(cmd, params);
    }

    private boolean detectFrame(byte[] data, String params) {
        if (closed) {
            LogUtils.error("qyar", "detecgtion has closed");
            return false;
        }
        return DetectionModule.nativeDetect(data, params);
    }

    /**
     * Only non-empty results count toward QoS sampling, so frames without output do not advance
     * the counter.
     */
    private String fetchDetectResult() {
        String result = DetectionModule.nativeGetDetectResult();
        if (result != null && !result.isEmpty()) {
            reportProcessTime();
        }
        return result;
    }

    private void openNative(Context ctx) {
        DetectionModule.nativeOpen(ctx);
    }

    private boolean createModelFromBuffer(ByteBuffer data, String params) {
        return DetectionModule.qyCreateModelWithBuffer(data, params);
    }

    /**
     * Returns true when the library is NOT available, so every caller treats true as "bail out".
     * Only the first call, made while neither flag is set, tries loadLibrary. A failed attempt
     * leaves libraryLoading set, so later calls do not retry and keep returning true. initLibrary
     * also sets libraryLoading, which turns this lazy load off.
     */
    private boolean ensureLibraryLoaded() {
        if (!this.libraryLoading && !this.libraryLoaded) {
            this.libraryLoading = true;

            try {
                System.loadLibrary("qyar_human_analysis");
                this.libraryLoaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return !this.libraryLoaded;
    }

    /**
     * The result is fetched once and the same string is delivered to each live callback in
     * registration order; null or empty results notify nobody.
     */
    private void notifyCallbacks() {
        String detectResult = fetchDetectResult();
        if (detectResult == null || detectResult.isEmpty()) {
            return;
        }
        for (int i = 0; i < callbacks.size(); i++) {
            DetectionCallback cb = callbacks.get(i).get();
            if (cb != null) {
                cb.onResult(detectResult);
            }
        }

    }

    /**
     * Every flag is a distinct bit, so OR keeps them all; for example, FACE_DETECT (2) plus
     * FACE_LANDMARK (4) gives 6. An empty set gives 0.
     */
    private int combineFeatureFlags() {
        int nFeatureFlag = 0;
        if (null != features && features.size() > 0) {
            Iterator<HumanFeature> it = features.iterator();
            while (it.hasNext()) {
                HumanFeature feature = it.next();
                nFeatureFlag |= feature.flag;
            }
        }
        return nFeatureFlag;
    }

    public static DetectionManager getInstance() {
        return instance;
    }

    /**
     * The native reply is only logged, so true means the dt_init_features command was sent, not
     * that the native side accepted it. The payload looks like {"features":6,"model_dir":dir}.
     */
    private boolean initSdk() {
        if (modelDir.isEmpty() || features.isEmpty()) {
            Log.e("QYAR", "mModelDir = " + modelDir + "  mFeatures size = " + features.size());
            return false;
        }
        QyarCommonInfo.setAppId(DeviceInfo.getAppId(context));
        QyarCommonInfo.getInstance().sendEvents(features, "", true);
        JSONObject json = new JSONObject();
        try {
            json.put("features", combineFeatureFlags());
            json.put("model_dir", modelDir);
        } catch (Exception e) {
            Log.e("QYAR", "initSdk exception ");
            e.printStackTrace();
            return false;
        }
        String retValue = sendCommand("dt_init_features", json.toString());
        LogUtils.info(tag, "dt_init_features with retvalue :" + retValue);
        return true;
    }

    private String loadDetectPlugin() {
        LogUtils.info(tag, "dt_loadDetectPlugin call");
        JSONObject json = new JSONObject();
        String retValue = sendCommand("dt_load_detection", json.toString());
        LogUtils.info(tag, "dt_loadDetectPlugin with retvalue :" + retValue);
        return retValue;
    }

    /**
     * Samples QoS once per 15 fetched results. The counter starts at 0, so the first result
     * queries and resets it to 1. The next results raise it through 2 to 15, and when it reaches
     * 15 the modulo hits 0 again, so the query runs and the counter resets to 1.
     */
    private void reportProcessTime() {
        final int QOSEVERYFRAME = 15;
        if (qosCounter % QOSEVERYFRAME != 0) {
            qosCounter += 1;
            return;
        } else {
            qosCounter = 1;
        }

        // The reply is read as a JSON array of {key, value} objects; keys that featureOf does not
        // know are skipped, and any parse error abandons the rest of the array without a report.
        String retValue = sendCommand("dt_getqos", "{}");
        try {
            JSONArray qos = new JSONArray(retValue);
            if (qos.length() > 0) {
                for (int i = 0; i < qos.length(); i++) {
                    JSONObject elem = qos.getJSONObject(i);
                    HumanFeature feature = FeatureUtils.featureOf(elem.optInt("key", 0));
                    if (feature != null) {
                        QyarCommonInfo.getInstance().sendEvent(feature, elem.optInt("value", -1));
                    }
                }
            }
        } catch (Exception e) {
        }
        LogUtils.warn(tag, "getProcessTime with retvalue :" + retValue);
    }

    /**
     * Matches by equals on the referent; cleared references are passed over.
     */
    public void removeCallback(DetectionCallback cb) {
        if (this.ensureLibraryLoaded()) {
            return;
        }
        for (int i = 0; i < this.callbacks.size(); i++) {
            if (this.callbacks.get(i).get() == null) {
                continue;
            }
            if (!this.callbacks.get(i).get().equals(cb)) {
                continue;
            }
            this.callbacks.remove(this.callbacks.get(i));
        }
    }

    /**
     * Refuses to close while any registered callback is still reachable, so callers must remove
     * their callbacks, or let them be collected, before closing.
     */
    public void close() {
        if (this.ensureLibraryLoaded()) {
            return;
        }
        if (this.callbacks != null && this.callbacks.size() > 0) {
            for (int i = 0; i < this.callbacks.size(); ++i) {
                DetectionCallback cb = this.callbacks.get(i).get();
                if (cb != null) {
                    Log.e("QYAR", "still has callback, so stop close");
                    return;
                }
            }
        }
        Log.e("QYAR", "close sucess");
        this.closeNative();
        this.closed = true;
    }

    /**
     * The steps run in a fixed order: open native, load the detection plugin, initialise
     * reporting, then clear the user and app ids. Only after all of these does detection become
     * possible. A null context or an unavailable library returns false and leaves the state
     * unchanged.
     */
    public boolean open(Context context) {
        if (context == null) {
            LogUtils.error("QYAR", "DetectionManager Open ctx isn ull");
            return false;
        } else if (this.ensureLibraryLoaded()) {
            return false;
        } else {
            this.context = context;
            this.openNative(context);
            this.loadDetectPlugin();
            QyarCommonInfo.getInstance().init(context);
            QyarCommonInfo.setUserId("");
            QyarCommonInfo.setAppId("");
            this.closed = false;
            return true;
        }
    }

    /**
     * A feature already in the set is ignored and returns true without re-initialising. A new
     * feature with commitChange runs initSdk and returns its result; without commitChange it is
     * only recorded.
     */
    public boolean addFeature(HumanFeature feature, boolean commitChange) {
        if (this.ensureLibraryLoaded()) {
            return false;
        }
        if (!this.features.contains(feature)) {
            this.features.add(feature);
            if (commitChange) {
                return this.initSdk();
            }
        }
        return true;


    }

    /**
     * Checks only that the path names a readable regular file, then passes the path to the native
     * side. The native reply is ignored, so true means the file check passed.
     */
    public boolean checkLicence(String filePath) {
        LogUtils.debug(tag, "filePath = " + filePath);
        if (filePath != null && !filePath.isEmpty()) {
            File license = new File(filePath);
            if (license.isFile() && license.canRead()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("licence", filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.sendCommand("dt_init_licence", json.toString());
                return true;
            } else {
                LogUtils.error(tag, "checkLicence file is not valid ");
                return false;
            }
        } else {
            LogUtils.error(tag, "checkLicence is null ");
            return false;
        }
    }


    /**
     * Always replaces the current feature set with this single feature.
     */
    public boolean createFeatureByBuffer(Context context, ByteBuffer modelFile, HumanFeature feature, int logLevel) {
        return createSingleFeature(context, modelFile, feature, logLevel, true);
    }

    /**
     * The app id is read from the context saved by open, so open must run first. With beInit false
     * the feature joins the existing set: existing {FACE_DETECT} plus FACE_LANDMARK sends
     * "features":4 and "featuresTotal":6, while beInit true would send 4 and 4.
     */
    public boolean createSingleFeature(Context context, ByteBuffer modelFile, HumanFeature feature, int logLevel, boolean beInit) {
        if (context == null || modelFile == null || feature == null) {
            return false;
        }
        if (this.ensureLibraryLoaded()) {
            return false;
        }
        if (beInit) {
            this.features.clear();
        }
        this.setLogLevel(logLevel);
        this.addFeature(feature, false);
        QyarCommonInfo.setAppId(DeviceInfo.getAppId(this.context));
        QyarCommonInfo.getInstance().sendEvents(this.features, "", true);
        JSONObject json = new JSONObject();
        try {
            json.put("features", feature.flag);
            json.put("featuresTotal", combineFeatureFlags());
        } catch (Exception e2) {
            Log.e("QYAR", "createSingleFeaturesByBuffer exception ");
            return false;
        }
        boolean result = this.createModelFromBuffer(modelFile, json.toString());
        if (!result) {
            Log.e("QYAR", "createModelWithBuffer fail");
        }
        return result;
    }

    /**
     * Returns false when the library is unavailable, when open has not run, or when the native
     * detect fails. Only on success is a result fetched and dispatched synchronously to the
     * callbacks.
     */
    public boolean detect(byte[] data, boolean useSensor, boolean useCamera, int w, int h, boolean useYuv) {
        if (this.ensureLibraryLoaded()) {
            return false;
        }
        String params = FeatureUtils.buildDetectParams(w, h, useSensor, useCamera, useYuv);
        boolean result = this.detectFrame(data, params);
        if (result) {
            this.notifyCallbacks();
        }
        return result;
    }

    public String enable(boolean enable) {
        if (this.ensureLibraryLoaded()) {
            return "";
        }
        return this.enableDetection(enable, true);
    }

    /**
     * Flags travel as 0/1 integers; the return is the raw native reply, or "" when the library is
     * unavailable. enable(boolean) calls this with async set to true.
     */
    public String enableDetection(boolean enable, boolean async) {
        if (this.ensureLibraryLoaded()) {
            return "";
        }
        LogUtils.info(this.tag, "dt_enable call: " + enable);
        JSONObject json = new JSONObject();
        try {
            json.put("enable", enable ? 1 : 0);
            json.put("isAsync", async ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retValue = this.sendCommand("dt_enable_detection", json.toString());
        LogUtils.info(this.tag, "dt_enable with retvalue :" + retValue);
        return retValue;
    }


    /**
     * An empty config loads the library by name. Otherwise it expects
     * {"files":[{"name":...,"path":...}]} and loads each path in list order, so dependencies must
     * come first. Entries without a path are skipped. Any failure returns false, but libraries
     * loaded before the failing entry stay loaded.
     */
    public boolean initLibrary(String libsConfig) {

        Log.d("QYAR", "DetectionManager initLibrary: " + libsConfig);
        if (libraryLoaded) {
            Log.e("QYAR", "has init libraray");
            return true;
        }
        // Setting this keeps ensureLibraryLoaded from making its own load attempt, so only this
        // method can load the library after a failure here.
        this.libraryLoading = true;
        if (libsConfig == null || libsConfig.isEmpty()) {
            try {
                System.loadLibrary("qyar_human_analysis");
                libraryLoaded = true;
                Log.d("QYAR", "initLibrary succeed with loadLibrary");
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("QYAR", "initLibrary false");
                libraryLoaded = false;
                return false;
            }
        }
        try {
            JSONObject json = new JSONObject(libsConfig);
            JSONArray fileList = json.getJSONArray("files");
            for (int i = 0; i < fileList.length(); i++) {
                JSONObject oneFile = fileList.getJSONObject(i);
                if (oneFile.has("path") && oneFile.has("name")) {
                    Log.i("QYAR", "Try load " + oneFile.getString("name") + ": " + oneFile.getString("path"));
                }
                if (oneFile.has("path")) {
                    System.load(oneFile.getString("path"));
                }
            }
            libraryLoaded = true;
            Log.d("QYAR", "initLibrary succeed");
            return true;

        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("QYAR", "initLibrary false");
            libraryLoaded = false;
            return false;
        }
    }

    /**
     * Duplicate registrations, judged by equals, are ignored. Only a weak reference is kept, so
     * the caller must hold the callback strongly for as long as it should receive results.
     */
    public void addCallback(DetectionCallback cb) {
        if (this.ensureLibraryLoaded()) {
            return;
        }
        for (int i = 0; i < this.callbacks.size(); i++) {
            if (this.callbacks.get(i).get() == null) {
                continue;
            }
            if (!this.callbacks.get(i).get().equals(cb)) {
                continue;
            }
            return;
        }
        WeakReference wr = new WeakReference<DetectionCallback>(cb);
        this.callbacks.add(wr);
    }

    /**
     * A null set leaves the features empty, so initSdk then returns false. A non-null set is
     * stored by reference, so later changes the caller makes to it change the features this
     * manager sends.
     */
    public boolean initFeatures(Set<HumanFeature> nFeatures) {
        if (this.ensureLibraryLoaded()) {
            return false;
        } else {
            this.features = new HashSet<>();
            if (nFeatures != null) {
                this.features = nFeatures;
            }
            return this.initSdk();
        }
    }

    /**
     * Clamps the level into 2..6 before applying it to both Java logging and the native side; for
     * example 9 becomes 6 and 0 becomes 2.
     */
    public void setLogLevel(int level) {
        if (this.ensureLibraryLoaded()) {
            return;
        }
        if (level > 6) {
            level = 6;
        }
        if (level < 2) {
            level = 2;
        }
        LogUtils.setLevel(level);
        JSONObject params = new JSONObject();
        try {
            params.put("loglevel", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommand("dt_set_loglevel", params.toString());
    }
}
