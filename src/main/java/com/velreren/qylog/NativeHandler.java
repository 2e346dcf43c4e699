/*
 * Eagerly created singleton that exposes one native init call taking a mode, a level, a log store
 * path and a file prefix.
 */
package com.velreren.qylog;

public class NativeHandler {
    private static final NativeHandler ourInstance = new NativeHandler();

    public static NativeHandler getInstance() {
        return ourInstance;
    }

    private NativeHandler() {
    }


    public native int init(int mode,int level,String logStorePath,String logFilePrefix);

}
