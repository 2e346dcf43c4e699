package app.lookup;

import android.content.Context;
import android.content.res.Resources;

import com.velreren.baselib.utils.app.ResourcesTool;

import org.velreren.context.QyContext;

/**
 * Resource ids looked up by name in the app's package; 0 when there is no such resource.
 */
public class ResLookup {

    private ResLookup() {
    }

    /** The app's resources, kept by init; null before it runs. */
    public static Resources resources;

    public static void init(Context context) {
        ResourcesTool.init(context);
        if (context != null) {
            resources = context.getResources();
        }
    }

    public static int getId(String name) {
        return ResourcesTool.getResourceIdForID(name);
    }

    public static int getViewId(String name) {
        return ResourcesTool.getResourceIdForID(name);
    }

    public static int getLayoutId(String name) {
        return ResourcesTool.getResourceIdForLayout(name);
    }

    public static int getStringId(String name) {
        return ResourcesTool.getResourceIdForString(name);
    }

    /** A string resource. */
    public static int getIdentifier(String name) {
        return ResourcesTool.getResourceIdForString(name);
    }

    /** A drawable resource. */
    public static int getIconId(String name) {
        return ResourcesTool.getResourceIdForDrawable(name);
    }

    public static int getRawResId(String name) {
        Context context = QyContext.getAppContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
