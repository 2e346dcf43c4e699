package ids;

import android.content.Context;

import org.velreren.context.QyContext;

/** Looks a view id up by its resource name. */
public final class ViewIdHelper {

    /** The id named so in the app's resources; 0 when there is none. */
    public static int getId(String name) {
        Context context = QyContext.getAppContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private ViewIdHelper() {
    }
}
