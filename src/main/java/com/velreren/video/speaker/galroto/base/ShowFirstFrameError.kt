/*
 * Turns loading off, then reports the failure through onRequestError.
 */
package com.velreren.video.speaker.galroto.base

internal fun HMBaseCardFragment.showFirstFrameError() {
    showLoading(false)
    onRequestError()
}
