package logging;

import android.net.Uri;

/**
 * Logs the address of a request with a note about it.
 */
public interface UriLogger {
    void log(Uri uri, String message);
}
