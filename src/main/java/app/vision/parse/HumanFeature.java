/*
 * Detection capabilities, each carrying a report key and a distinct power-of-two flag, so a set of
 * features can be ORed into one mask without losing any member.
 */
package app.vision.parse;

public enum HumanFeature {

    /**
     * This constant and QYAR_HUMAN_FACE_BASE share the key "facebase" but have different flags, 1
     * and 8192.
     */
    QYAR_HUMAN_FACE_BASE_NONE("facebase", 1),
    QYAR_HUMAN_FACE_DETECT("face_detect", 2),
    QYAR_HUMAN_FACE_LANDMARK("face_landmard", 4),
    QYAR_HUMAN_FACE_EXPRESSION("face_expression", 8),
    QYAR_HUMAN_HAND_STATIC_GESTURE("hand_static_gesture", 16),
    QYAR_HUMAN_BODY_SKELETON("body_skeleton", 256),
    QYAR_HUMAN_BODY_CONTOUR("body_contour", 512),
    QYAR_HUMAN_SEG_BODY("seg_body", 4096),
    QYAR_HUMAN_FACE_BASE("facebase", 8192),
    QYAR_SCAN("scan", 16384),
    QYAR_OBJECT_DETECTION("object_detection", 32768),
    QYAR_AGE_GENDER("age_gender", 65536),
    QYAR_HUMAN_240("human_240", 131072),
    QYAR_HUMAN_HEAD("human_head", 262144),
    QYAR_SCENE_SLAM("scene_slam", 16777216),
    QYAR_SCENE_IMAGE2D("scene_image2d", 33554432),
    QYAR_BODY_ACTION("body_action", 67108864);

    /**
     * Key text used when features are reported through getKey.
     */
    String key;
    /**
     * Single bit that combineFeatureFlags ORs into the native feature mask and that featureOf maps
     * back to a constant.
     */
    int flag;

    HumanFeature(String key, int flag) {
        this.key = key;
        this.flag = flag;

    }

    public String getKey() {
        return key;
    }
}
