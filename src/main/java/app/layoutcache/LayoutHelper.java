package app.layoutcache;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * The view cache's inflater, bound to the context it is given (the application context).
 */
public class LayoutHelper {

    private final LayoutInflater inflater;

    public LayoutHelper(Context context) {
        this.inflater = LayoutInflater.from(context);
    }
}
