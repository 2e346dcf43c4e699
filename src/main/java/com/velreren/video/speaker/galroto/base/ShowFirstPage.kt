/*
 * Stops loading, handles the page as a non-loadMore result, then sends both notifications.
 */
package com.velreren.video.speaker.galroto.base

import com.velreren.video.speaker.galroto.bean.Page

internal fun HMBaseCardFragment.showFirstPage(firstPage: Page) {
    showLoading(false)
    handleResult(firstPage, false)
    sendPageShowPb()
    notifyFirstPageDataShowed()
}
