package jalronia.helper;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file as a JPEG, creating the missing parent folders.
 */
public final class BitmapFileSaver {
    private static final String TAG = "jalronia#BitmapFileSaver";

    private BitmapFileSaver() {
    }

    /** Returns false when the bitmap is null or the file could not be written. */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "cannot create " + parent);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            Log.w(TAG, "save " + path + " failed: " + e.getMessage());
            return false;
        }
    }
}
