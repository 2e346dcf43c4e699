/*
 * Builds and shows a cancelable dialog. Its confirm button dismisses the dialog and opens the
 * no-validate login route for the same activity. showDialog is the only entry point: it rejects a
 * null activity, constructs an instance that inflates the layout and wires the button, then shows
 * it. The activity is held through a WeakReference, so the dialog does not keep it reachable.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resourceids.ViewIds;
import app.resourceids.LayoutIds;
import app.resourceids.ArrayIds;

import passport.settings.Logger2;
import app.browser.RouterUtils;

import java.lang.ref.WeakReference;

public class LogOutDialog {

    private WeakReference<Activity> activityRef;
    private View contentView;
    private Dialog dialog;

    private LogOutDialog(Activity activity, String confirmText) {
        // On a fresh instance dialog is still null, so only a null activity skips setup.
        // showDialog already returns early on null, so setup runs for every call through it.
        if (!isDialogShowing() && activity != null) {
            this.activityRef = new WeakReference<>(activity);
            contentView = LayoutInflater.from(activityRef.get()).inflate(LayoutIds.logout_dialog, null);
            dialog = new Dialog(activityRef.get(), ArrayIds.logout_dialog_theme);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            initView(confirmText);
        }
    }

    private void initView(String confirmText) {
        Logger2.log("LogOutDialog", "initView");
        View donelyConfirmView = contentView.findViewById(ViewIds.logout_confirm_button);
        TextView confirmLogoutText = (TextView) contentView.findViewById(ViewIds.logout_message_text);
        // A null or empty confirmText keeps whatever message the layout already defines.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmLogoutText.setText(confirmText);
        }
        donelyConfirmView.setOnClickListener(v -> onLogoutConfirmed());
    }

    private boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void onLogoutConfirmed() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // activityRef.get() returns null once the activity has been garbage-collected, and that
        // value is passed to the router as is.
        RouterUtils.openNoValidateLogin(activityRef.get());
    }

    private void displayDialog() {
        dialog.show();
    }

    public static void showDialog(Activity activity, String confirmText) {
        if (activity == null) {
            return;
        }
        new LogOutDialog(activity, confirmText).displayDialog();
        Logger2.log("LogOutDialog", "show");
    }
}
