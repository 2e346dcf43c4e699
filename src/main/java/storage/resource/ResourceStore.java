/*
 * Declares a store that builds ResourceLoader.Task objects from url, headers, listener,
 * destination file and md5, takes a header map, and answers an md5/file existence query.
 */
package storage.resource;

import java.io.File;
import java.util.Map;

public interface ResourceStore {
    ResourceLoader.Task create(String url, Map<String, String> headers, ResourceLoader.Listener listener, File dest, String md5);

    void setHeaders(Map<String, String> headers);

    boolean exists(String md5, File dest);
}
