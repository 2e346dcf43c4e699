/*
 * Answers the ptid from QyContextUtils, always read against the app-wide context.
 */
package com.velreren.video.speaker.aop;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

public class WebPassportUtilsHook {
    public static String getPtid() {
        return QyContextUtils.getPtid(QyContext.getAppContext());
    }
}
