// Stand-in for the native network diagnosis library: keeps its settings, diagnoses nothing.
package com.netdoc;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetDocConnector {
    private final String libraryPath;
    private final Map<Integer, Object> settings = new HashMap<>();

    public NetDocConnector(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    public synchronized void setNetDoctor(int key, String value) {
        settings.put(key, value);
    }

    public synchronized void setNetDoctor(int key, int value) {
        settings.put(key, value);
    }

    public void initNetDoctor(Context context) {
    }

    /** No diagnosis runs here, so no error type (0) is ever found. */
    public int getErrorType() {
        return 0;
    }
}
