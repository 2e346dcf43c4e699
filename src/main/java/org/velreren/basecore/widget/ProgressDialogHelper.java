/*
 * Keeps one progress dialog in a static field and shows, updates or dismisses it from static
 * calls. showDialog builds and shows a new ProgressDialog only when none is showing, updateMessage
 * changes its text while it is visible, and dismissDialog closes it, so every caller shares that
 * one dialog.
 */
package org.velreren.basecore.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;

import org.velreren.android.corejar.debug.DebugLog;

public class ProgressDialogHelper {
    private static Dialog progressDialog;

    /**
     * Returns true only when a showing dialog was dismissed; otherwise it drops the reference and
     * returns false, and any exception is logged and also gives false.
     */
    public static boolean dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                return true;
            } else {
                progressDialog = null;
            }
        } catch (Exception e) {
            DebugLog.e("QYTips", "dismissDialog error:", e);
        }
        return false;
    }

    public static void showDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        // A dialog already on screen wins: a second call does nothing, so its message and cancel
        // listener are not replaced.
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                ProgressDialog pd = new ProgressDialog(context);
                // Stored before setup, so if a later step throws, the field points at an unshown
                // dialog and the next call builds a fresh one.
                progressDialog = pd;
                pd.getWindow().setGravity(Gravity.CENTER);
                pd.setProgressStyle(android.R.attr.progressBarStyleSmall);
                pd.setMessage(message);
                pd.setIndeterminate(false);
                if (cancelListener != null) {
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(cancelListener);
                } else {
                    progressDialog.setCancelable(false);
                }
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back and Menu key events are consumed before the dialog's own key
                        // handling; all other keys pass through.
                        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
                            return true;
                        }
                        return false;
                    }
                });
                progressDialog.show();
            } catch (Exception e) {
                DebugLog.e("QYTips", "showSystemDialog error:", e);
            }
        }
    }

    public static void updateMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (progressDialog instanceof ProgressDialog) {
                ((ProgressDialog) progressDialog).setMessage(message);
            }
        }
    }
}
