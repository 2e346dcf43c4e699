package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens the app-store page that a web page names, to download an app from the phone maker's store. */
public class OppoInstaller {

    private OppoInstaller() {
    }

    /** Opens uri in the store app that handles it; nothing when none does. */
    public static void startDownload(Activity activity, String uri, String packageName, int type) {
        if (activity == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
