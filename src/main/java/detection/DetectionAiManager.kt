/*
 * Wraps the gesture-detection library in one process-wide object. The support checks need both a
 * cloud switch and a local hand-gesture switch. init starts the orientation tracker and the
 * detection library once, and release undoes this and clears the flag, so the next init repeats
 * the whole setup. Camera frames go in through detect, and results come back to DetectionCallback
 * objects added with addCallback. A single CameraStateCallback listener gets the state passed to
 * notifyState.
 */
package detection

import android.content.Context
import app.vision.parse.DetectionCallback
import app.vision.parse.DetectionManager
import app.vision.parse.HumanFeature
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.util.SpeakerConfigUtils
import orientation.SensorOrientationTracker
import qyar.QyarModelManager

object DetectionAiManager {
    /**
     * Set only at the end of a successful init and cleared by release; if a library call in init
     * throws, it stays false and the next init starts over.
     */
    private var initialized = false
    /**
     * Holds at most one listener; setListener replaces it, and null clears it.
     */
    private var listener: CameraStateCallback? = null

    fun isSupported(): Boolean {
        return isEnabled() && SpeakerConfigUtils.isHandGestureSwitchOn()
    }

    /** The hand-gesture guide is shown only where gestures are supported. */
    fun isGestureGuideEnabled(): Boolean = isSupported()

    /** The play/pause tips of the gesture control are shown only where gestures are supported. */
    fun isScreenTipEnabled(): Boolean = isSupported()

    /**
     * Runs whether or not init ever succeeded, and leaves initialized false so a later init
     * rebuilds everything.
     */
    fun release() {
        SensorOrientationTracker.getInstance().stop()
        DetectionManager.getInstance().close()
        initialized = false
    }

    /**
     * Synchronized, so a second concurrent caller waits, then sees initialized true and returns at
     * once.
     */
    @Synchronized
    fun init(context: Context?): Boolean {
        if (!isEnabled()) {
            return false
        }

        if (initialized) {
            return true
        }
        // A null context falls back to the application context.
        val context2 = context?: QyContext.getAppContext()

        // Returns false before starting anything while the model is not loaded, so init can simply
        // be retried later.
        if(!QyarModelManager.isLoaded()){
            return false
        }

        SensorOrientationTracker.getInstance().start(context2)


        val soPath = QyarModelManager.getSoPath(context2)
        val licencePath = QyarModelManager.getLicencePath()
        val modelFilePath = QyarModelManager.getModelFilePath()

        // Builds {"files":[{"name":"soPath","path":<soPath>}]} for initLibrary.
        val jsonObj = JSONObject()
        try {
            val fileObj = JSONObject()
            fileObj.put("name", "soPath")
            fileObj.put("path", soPath)
            val array = JSONArray()
            array.put(fileObj)
            jsonObj.put("files", array)
        } catch (e: JSONException) {
            DebugLog.i("DetectionAi", e.message)
        }
        val json = jsonObj.toString()
        DebugLog.i("DetectionAi", "json:$json")
        DetectionManager.getInstance().initLibrary(json)

        SensorOrientationTracker.getInstance().start(context2)
        DetectionManager.getInstance().setLogLevel(3)
        DetectionManager.getInstance().open(context2)
        DetectionManager.getInstance().checkLicence(modelFilePath)


        DetectionManager.getInstance().createFeatureByBuffer(
            context2, QyarModelManager.mapModelFile(licencePath),
            HumanFeature.QYAR_HUMAN_HAND_STATIC_GESTURE, 3
        )

        val hashSet = HashSet<HumanFeature>()
        hashSet.add(HumanFeature.QYAR_HUMAN_HAND_STATIC_GESTURE)
        DetectionManager.getInstance().initFeatures(hashSet)
        DetectionManager.getInstance().enable(true)
        initialized = true
        return true
    }

    fun isEnabled(): Boolean {
        return SpeakerConfigUtils.isHandGestureCloudSwitchOn()

    }

    fun isDebugMode(): Boolean {
        return DebugLog.isDebug()
    }

    /**
     * Does nothing while the cloud switch is off; it is the only method here that calls
     * QyarModelManager.init.
     */
    fun prepare(context: Context) {
        if (!isEnabled()) return
        QyarModelManager.init(context)

    }

    /**
     * Hands the frame straight to DetectionManager without checking initialized.
     */
    fun detect(
        data: ByteArray,
        isBackCamera: Boolean,
        isExpansionCamera: Boolean,
        width: Int,
        height: Int,
        isYUV420: Boolean
    ): Boolean {
        return DetectionManager.getInstance().detect(data, isBackCamera, isExpansionCamera, width, height, isYUV420)
    }

    fun setListener(listener: CameraStateCallback?) {
        DetectionAiManager.listener =listener
    }

    fun notifyState(result: Boolean) {
        if (listener != null) {
            listener?.onStateChanged(result);
        }
    }

    fun addCallback(callBack: DetectionCallback) {
        DetectionManager.getInstance().addCallback(callBack)
    }

    fun removeCallback(callBack: DetectionCallback) {
        DetectionManager.getInstance().removeCallback(callBack)
    }

}
