/*
 * Reports a benefit action's outcome: a result on success, nothing on failure.
 */
package com.velreren.video.speaker.vipcenter.data;

public interface IBenefitActionCallback {
    void onSuccess(BenefitActionResult result);
    void onFailed();
}
