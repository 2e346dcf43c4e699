/*
 * Holds one process-wide ViewCache, built from the application context when the class loads, and
 * forwards clear, lookup and store calls to it so that callers share inflated views by layout id.
 */
package app.layoutcache;

import android.content.Context;
import android.view.View;

import org.velreren.context.QyContext;

public class LayoutCacheManager {

    private static final LayoutCacheManager instance = new LayoutCacheManager();

    private ViewCache cache;

    private LayoutCacheManager() {
        cache = new ViewCache(QyContext.getAppContext());
    }

    public static final LayoutCacheManager getInstance() {
        return instance;
    }

    public void clear() {
        cache.clear();
    }

    public View getView(Context context, int layoutId) {
        return cache.getView(context, layoutId);
    }

    public void putView(int layoutId, View view) {
        cache.putView(layoutId, view);
    }
}
