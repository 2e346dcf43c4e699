package com.iqiyi.webview.webcore;

import android.app.Activity;

/** The script bridge of a web panel, made with its Builder for the panel's activity. */
public class BridgeImpl {

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }
    }
}
