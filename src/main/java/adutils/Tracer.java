package adutils;

import android.os.Trace;

/** Named sections in the system trace. */
public class Tracer {

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    /** Ends the innermost open section, which must be the one of this name. */
    public static void endSection(String name) {
        Trace.endSection();
    }
}
