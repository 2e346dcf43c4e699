/*
 * Routes player activity starts, sending one action to the phone-account screen and passing all
 * others to the default router.
 */
package com.velreren.video.speaker.init;

import android.content.Context;
import android.os.Bundle;

import app.browser.RouterUtils;

import playeradapter.DefaultPlayerRouterAdapter;

public class SpeakerPlayerRouterAdapter extends DefaultPlayerRouterAdapter {
    @Override
    public void doStartActivityWithExtras(Context context, String intentUrl, Bundle extras) {
        int actionid=-1;
        // A null bundle, or one without actionid (getInt then returns 0), goes to the default
        // router; only actionid 15 opens the phone account.
        if (extras != null) {
            actionid = extras.getInt("actionid");
        }
        if (actionid==15) {
            RouterUtils.openPhoneAccount(context);
        } else {
            super.doStartActivityWithExtras(context, intentUrl, extras);
        }
    }
}
