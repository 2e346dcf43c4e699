/*
 * Initializes the passport layer for an application, running PassportInit before PassportUtils.
 */
package com.velreren.video.passport;

import android.app.Application;

import com.iqiyi.passportclient.passport.PassportUtils;

public class PassportApplication {
    public static void init(Application application) {
        PassportInit.init(application);
        PassportUtils.init(application);
    }
}
