package org.velreren.android.video.ui.account.dialog;

import android.content.Context;

/** The loading dialog of the account pages (the app's LoadingProgressDialog). */
public class LoadingProgressDialog extends com.velreren.video.speaker.util.LoadingProgressDialog {

    public LoadingProgressDialog(Context context) {
        super(context);
    }
}
