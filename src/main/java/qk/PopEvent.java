package qk;

import android.webkit.PermissionRequest;

/**
 * Which web permission requests the web container grants for a page that is not on the white
 * list: only the camera, and only for a page opened with face verification on.
 */
public final class PopEvent {

    private PopEvent() {
    }

    /**
     * True when faceVerify is on and the request asks for the camera alone (so the page's
     * identity check can film the face); anything else is not granted here.
     */
    public static boolean shouldGrantPermission(boolean faceVerify, PermissionRequest request) {
        if (!faceVerify || request == null) {
            return false;
        }
        String[] resources = request.getResources();
        if (resources == null || resources.length == 0) {
            return false;
        }
        for (String resource : resources) {
            if (!PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                return false;
            }
        }
        return true;
    }
}
