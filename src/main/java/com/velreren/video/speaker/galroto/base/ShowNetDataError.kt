/*
 * Ends a failed network load: loading off, error reported, request flag cleared.
 */
package com.velreren.video.speaker.galroto.base

internal fun HMBaseCardFragment.showNetDataError() {
    showLoading(false)
    onRequestError()
    mNetDataRequestFlag.set(false)
}
