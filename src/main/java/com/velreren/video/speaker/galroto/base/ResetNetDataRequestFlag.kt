/*
 * Sets the fragment's mNetDataRequestFlag back to false and does nothing else.
 */
package com.velreren.video.speaker.galroto.base

internal fun HMBaseCardFragment.resetNetDataRequestFlag() {
    mNetDataRequestFlag.set(false)
}
