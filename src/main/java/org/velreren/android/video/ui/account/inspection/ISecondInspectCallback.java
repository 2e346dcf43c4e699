package org.velreren.android.video.ui.account.inspection;

/** Told when the binding of a phone asks for a second verification of the account. */
public interface ISecondInspectCallback {
    void onNeedSecondVerify();
}
