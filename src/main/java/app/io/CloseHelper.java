/*
 * Closes an optional resource; when an earlier failure is passed as cause, a close error is
 * attached to it as suppressed instead of being thrown.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;


public final class CloseHelper {
    public static final void close(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause != null) {
            try {
                closeable.close();
            } catch (Throwable closeError) {
                cause.addSuppressed(closeError);
                return;
            }
        } else {
            closeable.close();
        }
    }
}
