/*
 * Keeps at most one prebuilt View per layout id and hands it out only while it has no parent; in
 * every other case it inflates a fresh view from the caller's context.
 */
package app.layoutcache;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import app.playerlog.PlayerLogger;

public class ViewCache {
    private SparseArray<View> views = new SparseArray<>();
    private LayoutHelper layoutHelper;
    private Context context;

    public ViewCache(Context context) {
        this.context = context.getApplicationContext();
        this.layoutHelper = new LayoutHelper(context.getApplicationContext());
    }

    public void clear() {
        views.clear();
    }

    public View getView(Context context, int layoutId) {
        // The cached view stays in the array after it is returned, so its parent is what marks it
        // as in use. Because && binds tighter than ||, a null context returns the cached entry as
        // it is, which may be null or already attached.
        View view = this.views.get(layoutId);
        //noinspection ConstantConditions
        if (view != null && view.getParent() == null || context == null) {
            return view;
        }

        // 没有资源或者资源已经被使用，就现场生成一个
        PlayerLogger.infoLegacy("LayoutInflaterHelper", "doSetContentView-syncInflate");
        view = LayoutInflater.from(context).inflate(layoutId, null, false);
        return view;
    }

    public void putView(int layoutId, View view) {
        View tmp;
        tmp = this.views.get(layoutId);
        // An existing entry is never replaced, so a second put for the same id is ignored.
        if (tmp == null) {
            this.views.put(layoutId, view);
        }
    }
}
