package com.velreren.video.speaker.galroto.base

import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.net.Request

/**
 * Function object that cancels the given request whenever invoked, ignoring the cause it receives.
 */
private class RequestCancelHandler(private val request: Request<Page>) :
    ((Throwable?) -> Unit) {
    override fun invoke(cause: Throwable?) {
        request.cancel()
    }
}
