/*
 * Converts between HumanFeature bit flags and their enum constants, and builds the per-frame JSON
 * parameters that DetectionManager.detect sends to the native detector. The parameters combine the
 * frame size, camera orientation and accelerometer values, or fixed placeholders when the caller
 * disables the camera or sensor input.
 */
package app.vision.parse;

import org.json.JSONObject;

import orientation.CameraOrientation;
import orientation.SensorOrientationTracker;

public class FeatureUtils {
    /**
     * Inverse of HumanFeature.flag and used to decode QoS keys; only single-bit flags match, so a
     * combined mask such as 6, or any unknown value, returns null.
     */
    public static HumanFeature featureOf(int flag) {
        switch (flag) {
            case 1:
                return HumanFeature.QYAR_HUMAN_FACE_BASE_NONE;

            case 2:
                return HumanFeature.QYAR_HUMAN_FACE_DETECT;

            case 4:
                return HumanFeature.QYAR_HUMAN_FACE_LANDMARK;

            case 8:
                return HumanFeature.QYAR_HUMAN_FACE_EXPRESSION;

            case 16:
                return HumanFeature.QYAR_HUMAN_HAND_STATIC_GESTURE;

            case 256:
                return HumanFeature.QYAR_HUMAN_BODY_SKELETON;

            case 512:
                return HumanFeature.QYAR_HUMAN_BODY_CONTOUR;

            case 4096:
                return HumanFeature.QYAR_HUMAN_SEG_BODY;

            case 8192:
                return HumanFeature.QYAR_HUMAN_FACE_BASE;

            case 16384:
                return HumanFeature.QYAR_SCAN;

            case 32768:
                return HumanFeature.QYAR_OBJECT_DETECTION;

            case 65536:
                return HumanFeature.QYAR_AGE_GENDER;

            case 131072:
                return HumanFeature.QYAR_HUMAN_240;

            case 262144:
                return HumanFeature.QYAR_HUMAN_HEAD;

            case 16777216:
                return HumanFeature.QYAR_SCENE_SLAM;

            case 33554432:
                return HumanFeature.QYAR_SCENE_IMAGE2D;

            case 67108864:
                return HumanFeature.QYAR_BODY_ACTION;
            default:
                return null;
        }
    }

    /**
     * The frame width and height are always included. Camera orientation, rotation and facing come
     * from CameraOrientation only when useCamera is set; otherwise all three are 0. Accelerometer
     * axes come from SensorOrientationTracker only when useSensor is set; otherwise the fixed
     * vector (0, 10, 0) is sent.
     */
    public static String buildDetectParams(int w, int h, boolean useSensor, boolean useCamera, boolean useYuv) {
        try {
            JSONObject json = new JSONObject();
            json.put("w", w);
            json.put("h", h);
            if (useCamera) {
                json.put("camera_orientation", CameraOrientation.getInstance().getOrientation());
                json.put("orientation", CameraOrientation.getInstance().getRotation());
                json.put("front", CameraOrientation.getInstance().isFrontFacing());
            } else {
                json.put("orientation", 0);
                json.put("camera_orientation", 0);
                json.put("front", 0);
            }
            // The YUV choice is encoded as 1 and any other format as 0.
            json.put("formatType", useYuv ? 1 : 0);
            if (useSensor) {
                json.put("sensorX", SensorOrientationTracker.getInstance().getAccelX());
                json.put("sensorY", SensorOrientationTracker.getInstance().getAccelY());
                json.put("sensorZ", SensorOrientationTracker.getInstance().getAccelZ());
            } else {
                json.put("sensorX", 0);
                json.put("sensorY", 10);
                json.put("sensorZ", 0);
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
