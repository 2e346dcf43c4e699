/*
 * Repeats showNetDataError's steps: loading off, onRequestError, then the flag cleared.
 */
package com.velreren.video.speaker.galroto.base

internal fun HMBaseCardFragment.showNetDataErrorAgain() {
    showLoading(false)
    onRequestError()
    mNetDataRequestFlag.set(false)
}
