/*
 * Passes a loaded page to handleResult, then clears mNetDataRequestFlag afterwards.
 */
package com.velreren.video.speaker.galroto.base

import com.velreren.video.speaker.galroto.bean.Page

internal fun HMBaseCardFragment.handleNetDataResult(page: Page, loadMore: Boolean) {
    handleResult(page, loadMore)
    mNetDataRequestFlag.set(false)
}
