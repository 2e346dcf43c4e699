package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.iqiyi.passportsdk.PL;

import org.velreren.android.video.ui.account.R;

/** Asks whether to contact the online service about a login problem, and opens it. */
public class FeedbackDialog {
    private static final String TIPS = "遇到登录问题？联系在线客服";

    public void showDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(TIPS)
                .setNegativeButton(R.string.psdk_cancel, null)
                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PL.client() != null) {
                            PL.client().startOnlineServiceActivity(activity);
                        }
                    }
                })
                .show();
    }
}
