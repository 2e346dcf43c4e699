package org.velreren.android.video.ui.account.dialog;

public class ProblemsDialog {
}
