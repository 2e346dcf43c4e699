// Stand-in for a native GL memory leak hook library: it keeps its setting but hooks nothing.
package com.iqiyi.xglleak;

public class xglLeak {
    private static String doubleCheckTime;

    public static void setDoubleCheckTime(String time) {
        doubleCheckTime = time;
    }
}
