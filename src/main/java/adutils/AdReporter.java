package adutils;

/** Reports that a splash ad resource download was queued (status, major or not, render type). */
public class AdReporter {

    public static void report(String status, String major, String renderType) {
        AdEventReporter.report(status, major, renderType);
    }
}
