package adsupport;

import android.os.Trace;

/** Named sections in the system trace. */
public class PerfTrace {

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
