package app.resources.main;

import com.velreren.video.speaker.R;

/** Texts of the web file chooser. */
public final class StringIds {
    public static final int recordVideo = R.string.web_record_video;
    public static final int fileTooLarge = R.string.file_too_large;
    public static final int unsupportedFileType = R.string.web_unsupported_file_type;
    public static final int storagePermissionDenied = R.string.storagePermissionDenied;
    public static final int cameraPermissionDenied = R.string.web_camera_permission_denied;

    private StringIds() {
    }
}
