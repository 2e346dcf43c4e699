/*
 * Same steps as showFirstFrameError: loading off, then onRequestError, flag untouched.
 */
package com.velreren.video.speaker.galroto.base

internal fun HMBaseCardFragment.showFirstFrameErrorAgain() {
    showLoading(false)
    onRequestError()
}
