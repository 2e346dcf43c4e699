/*
 * Bridges an HTTP callback into a suspended coroutine: a response resumes the continuation with
 * the Page, an error resumes it with an exception, and both paths then cancel the request through
 * RequestUtils.
 */
package com.velreren.video.speaker.galroto.base

import com.velreren.video.speaker.galroto.bean.Page
import kotlinx.coroutines.CancellableContinuation
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.RequestUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class RequestCallback(
    private val cont: CancellableContinuation<Page>,
    private val request: Request<Page>
) : IHttpCallback<Page> {
    override fun onErrorResponse(e: HttpException?) {
        // A null HttpException still fails the continuation, using a generic Exception instead.
        cont.resumeWithException(e ?: Exception("Unknown error"))
        RequestUtils.cancelRequest(request)
    }

    override fun onResponse(page: Page) {
        cont.resume(page)
        RequestUtils.cancelRequest(request)
    }
}
