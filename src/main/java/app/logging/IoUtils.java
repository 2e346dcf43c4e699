/*
 * Reads a whole file into memory and closes streams without passing close errors on. readBytes
 * copies the file into a ByteArrayOutputStream and returns its contents; on any exception it
 * prints the trace and returns null, because buffer is only set after the copy loop finishes.
 */
package app.logging;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class IoUtils {

    public static byte[] readBytes(File file) {
        FileInputStream in = null;
        ByteArrayOutputStream bos = null;
        byte[] buffer = null;
        try {
            in = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = 0;
            // read returns -1 only at end of file, so a 2500-byte file is copied as chunks of
            // 1024, 1024 and 452 bytes.
            while ((len = in.read(bytes)) != -1) {
                bos.write(bytes, 0, len);
            }
            buffer = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                // Close failures are only printed, so they cannot replace the array already built.
                closeQuietly(in);
            }
            if (bos != null) {
                closeQuietly(bos);
            }
        }
        return buffer;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
