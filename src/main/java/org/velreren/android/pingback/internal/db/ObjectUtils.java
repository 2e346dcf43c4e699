/*
 * Converts Serializable objects to and from byte arrays with Java object serialization, for
 * storage as database blobs. Both directions log any Throwable and return null instead of
 * throwing, so callers must treat null as failure.
 */
package org.velreren.android.pingback.internal.db;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.velreren.android.pingback.internal.logger.PingbackLog;

class ObjectUtils {
    private ObjectUtils() {}

    private static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignore) {}
    }

    @Nullable
    static <T extends Serializable> T byteArrayToObject(byte[] bytes) {
        ByteArrayInputStream in = null;
        ObjectInputStream is = null;
        T obj = null;

        try {
            in = new ByteArrayInputStream(bytes);
            is = new ObjectInputStream(in);
            // The cast is unchecked, so a stored object of another class is not caught here but
            // fails at the caller's assignment; null bytes or malformed data end in the catch and
            // yield null.
            obj = (T) is.readObject();
            is.close();
            in.close();
        } catch (Throwable t) {
            PingbackLog.e("byteArray2Object", t);
        } finally {
            // Closing again in finally covers the paths where readObject threw before the explicit
            // closes.
            closeQuietly(in);
            closeQuietly(is);
        }
        return obj;
    }

    @Nullable
    static byte[] object2ByteArray(Serializable obj) {
        // Null input gives null without logging.
        if (obj == null) {
            return null;
        }
        byte[] bytes = null;
        ByteArrayOutputStream out = null;
        ObjectOutputStream os = null;
        try {
            out = new ByteArrayOutputStream();
            os = new ObjectOutputStream(out);
            os.writeObject(obj);
            bytes = out.toByteArray();
        } catch (Throwable t) {
            PingbackLog.e("object2ByteArray", t);
        } finally {
            closeQuietly(os);
            closeQuietly(out);
        }
        return bytes;
    }
}
