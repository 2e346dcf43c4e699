package app.download.group;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import download.listener.DownloadStateListener;

/**
 * The listeners of file downloads, kept per download id; a download's events go to each listener
 * registered under its id.
 */
public class AdRequestParams {

    private static final Map<String, List<DownloadStateListener>> LISTENERS = new ConcurrentHashMap<>();

    /** A null id or listener registers nothing. */
    public static void addListener(String id, DownloadStateListener listener) {
        if (id == null || listener == null) {
            return;
        }
        List<DownloadStateListener> list = LISTENERS.get(id);
        if (list == null) {
            LISTENERS.putIfAbsent(id, new CopyOnWriteArrayList<DownloadStateListener>());
            list = LISTENERS.get(id);
        }
        list.add(listener);
    }

    /** The listeners registered under this id; empty when there are none. */
    public static List<DownloadStateListener> getListeners(String id) {
        List<DownloadStateListener> list = id == null ? null : LISTENERS.get(id);
        return list == null ? java.util.Collections.<DownloadStateListener>emptyList() : list;
    }
}
