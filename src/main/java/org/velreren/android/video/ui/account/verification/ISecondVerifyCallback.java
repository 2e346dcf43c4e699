package org.velreren.android.video.ui.account.verification;

/**
 * Told when a second verification is refused.
 */
public interface ISecondVerifyCallback {
    void onForbidden();
}
