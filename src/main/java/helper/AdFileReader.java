package helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an ad config file as UTF-8 text: an absolute path as given, any other name from the app's
 * files folder. "" when it is missing or unreadable.
 */
public class AdFileReader {

    public static String read(Context context, String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }
        File file = new File(fileName);
        if (!file.isAbsolute()) {
            if (context == null) {
                return "";
            }
            file = new File(context.getFilesDir(), fileName);
        }
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
