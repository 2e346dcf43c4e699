// Stand-in for the crash library's ANR watcher (the maker's own crash library): nothing is watched here, so no ANR trace file is ever written.
package com.qualafen.crashreporter.core;

public final class ANRHandler {
    private static final ANRHandler INSTANCE = new ANRHandler();

    private ANRHandler() {
    }

    public static ANRHandler getInstance() {
        return INSTANCE;
    }

    /** The path of the last ANR trace written; null, as none is written. */
    public String getAnrFilePath() {
        return null;
    }
}
