package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;

/** The list of "problems receiving the code" of the verification pages (the account ProblemsDialog). */
public class ProblemsDialog extends app.account.dialog.ProblemsDialog {

    public ProblemsDialog(Activity activity) {
        super(activity);
    }

    public void setItems(String[] items) {
        setProblems(items);
    }
}
