// Stand-in for the native cube engine's file check: keeps the callback, checks nothing.
package com.velreren.hcdndownloader;

public class CheckQSV {
    private ICubeCheckQSVCallBack callback;

    public synchronized int RegisterCheckCallback(ICubeCheckQSVCallBack callback) {
        this.callback = callback;
        return 0;
    }

    /** No engine here: the check can't start. */
    public int StartCheckQSV(int cmdId, String xmlStr) {
        return -1;
    }

    public int StopCheckQSV(int cmdId, String xmlStr) {
        return 0;
    }
}
