package com.iqiyi.video.download.filedownload.utils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * The file download engine's handling of caught exceptions: the app's (logged, printed in
 * debug builds).
 */
public class DlException {

    private DlException() {
    }

    public static void printStackTrace(Throwable e) {
        ExceptionUtils.printStackTrace(e);
    }
}
