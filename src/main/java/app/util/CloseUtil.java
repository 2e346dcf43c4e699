/*
 * Null-tolerant close helpers that log close failures through ExceptionLogger instead of throwing.
 */
package app.util;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtil {

    private CloseUtil() {
    }

    public static final CloseUtil instance = new CloseUtil();

    /**
     * A null cursor is a no-op, and any Exception from close is logged and swallowed.
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                ExceptionLogger.instance.logError(e);
            }
        }
    }


    /**
     * Only IOException is swallowed here, so a runtime exception from close still reaches the
     * caller.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ExceptionLogger.instance.logError(e);
            }
        }
    }
}
