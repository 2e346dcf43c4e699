package org.teldetix.video.qimo.listener;

/**
 * Told when the cast plug-in refused the caller's token for an action.
 */
public interface ITokenValidateFailedListener {
    void onValidateFailed(int actionId, int tokenResult);
}
