/*
 * registerSubscribers has an empty body, so calling it registers nothing.
 */
package org.velreren.video.module;

import android.content.Context;

public class GlobalSubscriberRegister {

    public static void registerSubscribers(Context mContext, String processName) {
    }

}
