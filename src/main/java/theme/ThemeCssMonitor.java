/*
 * Singleton that forwards class containment changes to ThemeCssListener objects and logs each
 * forwarded change. Any exception thrown by a listener is caught and passed to ExceptionReporter.
 */
package theme;

import java.util.ArrayList;
import java.util.List;

import app.layout2.Logger2;
import com.velreren.baselib.utils.ExceptionReporter;

public final class ThemeCssMonitor {
    public static final ThemeCssMonitor INSTANCE = new ThemeCssMonitor();

    private ThemeCssMonitor(){}

    public static abstract class ThemeCssListener {
        public abstract void onContainmentChanged(String className, boolean contain);
    }

    /**
     * Static, so every reference to INSTANCE shares the same listener list.
     */
    private static final List<ThemeCssListener> listeners = new ArrayList<>();

    public final void  notifyContainmentChanged(String className, boolean contain){
        try {
            // Only changes with contain false reach listeners; an exception stops the loop, so
            // later listeners miss that change.
            for (ThemeCssListener listener : listeners) {
                if (!contain){
                    listener.onContainmentChanged(className, contain);
                    Logger2.logError("ThemeCssParserMonitor", className + " is contained = ", contain);
                }
            }
        } catch (Exception e){
            ExceptionReporter.report(e, "ThemeCssParserMonitor");
        }
    }
}
