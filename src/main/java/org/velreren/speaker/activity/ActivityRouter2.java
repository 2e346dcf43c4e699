package org.velreren.speaker.activity;

import android.content.Context;

/**
 * Opens web addresses from cards, actions and account pages in the speaker web view.
 */
public class ActivityRouter2 {

    private ActivityRouter2() {
    }

    public static void openUrl(Context context, String url, String title) {
        open(context, url, title);
    }

    public static void openWebPage(Context context, String url, String title) {
        open(context, url, title);
    }

    /**
     * Nothing opens for an empty address.
     */
    public static void open(Context context, String url, String title) {
        if (url == null || url.isEmpty()) {
            return;
        }
        WebViewLauncher.openSpeakerWebView(context, url, title);
    }
}
